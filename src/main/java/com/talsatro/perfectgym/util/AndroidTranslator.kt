/*
 * Resolves string resources from the current activity, or from the application when no activity is
 * current. A non-null quantity selects the plural form through getQuantityString.
 */
package com.talsatro.perfectgym.util

import android.content.Context
import com.talsatro.perfectgym.DI

object AndroidTranslator : Translator {

  override fun invoke(textId: Int, quantity: Int?, vararg formatArgs: Any?): String {
    val context: Context = currentActivity ?: DI.provideApplication() as Context
    return if (quantity == null) context.getString(textId, *formatArgs)
    else context.resources.getQuantityString(textId, quantity, *formatArgs)
  }
}
