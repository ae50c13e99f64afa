/*
 * Callable that empties a TextView's text; any other view fails the cast.
 */
package com.talsatro.perfectgym.util

import android.view.View
import android.widget.TextView

internal class ClearTextAction(private val view: View) : () -> Unit {
    override fun invoke() {
        (view as TextView).text = null
    }
}
