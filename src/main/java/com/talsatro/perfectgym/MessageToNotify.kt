/*
 * Wraps a message string in a new Notify value, one for each input.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.Notify
import io.reactivex.functions.Function

internal object MessageToNotify : Function<String, Notify> {

    override fun apply(it: String): Notify = Notify(it)
}
