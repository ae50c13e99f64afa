/*
 * Maps any incoming value to Unit and discards it, so only the signal passes on.
 */
package com.talsatro.perfectgym.profile.integrations

import io.reactivex.functions.Function

internal object RefreshRequestIgnored : Function<Any, Unit> {

    override fun apply(it: Any) {
    }
}
