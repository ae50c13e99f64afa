/*
 * Pairs an update-account event with the value of the current optional token. The second element
 * is typed String?, so a missing token passes on as null.
 */
package com.talsatro.perfectgym.account

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.util.Optional
import io.reactivex.functions.BiFunction

object UpdateUserAccountFunction :
        BiFunction<AppEvent.User.Account.UpdateAccount, Optional<String>,
                Pair<AppEvent.User.Account.UpdateAccount, String?>> {
    override fun apply(
            event: AppEvent.User.Account.UpdateAccount, token: Optional<String>
    ): Pair<AppEvent.User.Account.UpdateAccount, String?> {
        return event to token.value
    }
}
