/*
 * Extracts the email carried by a discover-remote-account event, so downstream steps receive just
 * that string.
 */
package com.talsatro.perfectgym.account

import com.talsatro.perfectgym.data.AppEvent

import io.reactivex.functions.Function

internal object DiscoveredAccountEmailMapper :
        Function<AppEvent.User.Account.DiscoverRemoteAccount, String> {

    override fun apply(it: AppEvent.User.Account.DiscoverRemoteAccount) = it.email
}
