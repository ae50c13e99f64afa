/*
 * Drops a pair of optional selected remote account details and returns Unit, leaving only the
 * emission as a signal.
 */
package com.talsatro.perfectgym.account

import com.talsatro.perfectgym.data.RemoteAccountDetails

import io.reactivex.functions.Function

internal object SelectedRemoteAccountPairConsumer :
        Function<Pair<RemoteAccountDetails?, RemoteAccountDetails?>, Unit> {
    override fun apply(it: Pair<RemoteAccountDetails?, RemoteAccountDetails?>) {}
}
