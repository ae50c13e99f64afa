/*
 * Combines a remote-account selection event, the optional token and the list of remote account
 * details into one triple of token, accounts and chosen account id.
 */
package com.talsatro.perfectgym.account

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.RemoteAccountDetails
import com.talsatro.perfectgym.util.Optional
import io.reactivex.functions.Function3

object SelectRemoteAccountFunction : Function3<AppEvent.User.Account.SelectRemoteAccount, Optional<String>, List<RemoteAccountDetails>, Triple<String?, List<RemoteAccountDetails>, Long>> {
    override fun apply(account: AppEvent.User.Account.SelectRemoteAccount, optional: Optional<String>, accounts: List<RemoteAccountDetails>): Triple<String?, List<RemoteAccountDetails>, Long> {
        val (accountId) = account
        val (token) = optional
        // The order differs from the parameters: the token comes first and the id comes last.
        return Triple(token, accounts, accountId)
    }
}
