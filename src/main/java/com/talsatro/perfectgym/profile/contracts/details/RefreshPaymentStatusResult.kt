/*
 * Discards any incoming value and emits Unit, so only the arrival itself matters.
 */
package com.talsatro.perfectgym.profile.contracts.details

import io.reactivex.functions.Function

internal object RefreshPaymentStatusResult : Function<Any, Unit> {
    override fun apply(t: Any) = Unit
}
