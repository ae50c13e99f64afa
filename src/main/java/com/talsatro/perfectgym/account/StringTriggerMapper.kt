/*
 * Discards the incoming string and emits Unit, leaving only the emission as a signal.
 */
package com.talsatro.perfectgym.account

import io.reactivex.functions.Function

internal object StringTriggerMapper : Function<String, Unit> {
    override fun apply(it: String) {}
}
