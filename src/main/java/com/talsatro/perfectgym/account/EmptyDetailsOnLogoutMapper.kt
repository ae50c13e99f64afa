/*
 * Maps each Unit signal to an empty list of remote account details. The input itself is ignored.
 */
package com.talsatro.perfectgym.account

import com.talsatro.perfectgym.data.RemoteAccountDetails

import io.reactivex.functions.Function

internal object EmptyDetailsOnLogoutMapper : Function<Unit, List<RemoteAccountDetails>> {
    override fun apply(it: Unit) = emptyList<RemoteAccountDetails>()
}
