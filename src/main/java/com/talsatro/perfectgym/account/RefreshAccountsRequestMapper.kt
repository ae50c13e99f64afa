/*
 * Accepts an item of any type and emits Unit, keeping only the fact of emission.
 */
package com.talsatro.perfectgym.account

import io.reactivex.functions.Function

internal object RefreshAccountsRequestMapper : Function<Any, Unit> {
    override fun apply(it: Any) {}
}
