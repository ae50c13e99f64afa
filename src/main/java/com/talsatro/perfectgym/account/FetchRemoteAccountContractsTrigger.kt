/*
 * Discards the given remote account details and emits Unit, so each item becomes a bare trigger.
 */
package com.talsatro.perfectgym.account

import com.talsatro.perfectgym.data.RemoteAccountDetails

import io.reactivex.functions.Function

internal object FetchRemoteAccountContractsTrigger : Function<RemoteAccountDetails, Unit> {
    override fun apply(it: RemoteAccountDetails) {}
}
