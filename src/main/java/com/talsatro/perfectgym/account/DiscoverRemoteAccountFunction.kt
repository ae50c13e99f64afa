/*
 * Joins a discover-remote-account event with the current optional token and passes both on as a
 * pair.
 */
package com.talsatro.perfectgym.account

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.util.Optional
import io.reactivex.functions.BiFunction

object DiscoverRemoteAccountFunction : BiFunction<AppEvent.User.Account.DiscoverRemoteAccount, Optional<String>, Pair<AppEvent.User.Account.DiscoverRemoteAccount, String?>> {
    override fun apply(params: AppEvent.User.Account.DiscoverRemoteAccount, optional: Optional<String>): Pair<AppEvent.User.Account.DiscoverRemoteAccount, String?> {
        // Destructuring takes the Optional's first component as the nullable token.
        val (token) = optional
        return params to token
    }
}
