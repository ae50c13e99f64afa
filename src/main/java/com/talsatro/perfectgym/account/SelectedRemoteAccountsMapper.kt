/*
 * Picks the selected account from each of two lists, database first and remote second, and returns
 * the two picks as a pair.
 */
package com.talsatro.perfectgym.account

import com.talsatro.perfectgym.data.RemoteAccountDetails

import io.reactivex.functions.Function

internal object SelectedRemoteAccountsMapper : Function<Pair<List<RemoteAccountDetails>, List<RemoteAccountDetails>>,
        Pair<RemoteAccountDetails?, RemoteAccountDetails?>> {

    override fun apply(pair: Pair<List<RemoteAccountDetails>, List<RemoteAccountDetails>>): Pair<RemoteAccountDetails?, RemoteAccountDetails?> {
        val (accountsDb, accountsRemote) = pair
        // firstOrNull keeps only the first entry with isSelected set. An empty list, or a list
        // with no selected entry, puts null in that slot.
        return Pair(accountsDb.firstOrNull { it.isSelected }, accountsRemote.firstOrNull { it.isSelected })
    }
}
