/*
 * Passes a pair of selected accounts only when their ids differ.
 */
package com.talsatro.perfectgym.account

import com.talsatro.perfectgym.data.RemoteAccountDetails

import io.reactivex.functions.Predicate

internal object SelectedAccountChangedFilter : Predicate<Pair<RemoteAccountDetails?, RemoteAccountDetails?>> {
    override fun test(pair: Pair<RemoteAccountDetails?, RemoteAccountDetails?>): Boolean {
        val (selectedDb, selectedRemote) = pair
        // With ?. a missing account yields a null id, so the pair (null, 5) passes while (null,
        // null) is dropped.
        return selectedDb?.id != selectedRemote?.id
    }
}
