/*
 * Maps a why-no-membership-found event to the configured membership FAQ URL, a String that
 * OpenBrowserFunction can wrap.
 */
package com.talsatro.perfectgym.account

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.data.AppEvent
import io.reactivex.functions.Function

object OpenBrowserMembershipFaqFunction : Function<AppEvent.User.Account.CheckWhyNoMembershipFound, String> {
    override fun apply(it: AppEvent.User.Account.CheckWhyNoMembershipFound): String {
        return DI.config.membershipNotFoundFAQUrl
    }
}
