/*
 * Maps a validate-user-profile event to Unit. The empty body reads nothing from the event, so only
 * the emission passes on.
 */
package com.talsatro.perfectgym.account

import com.talsatro.perfectgym.data.AppEvent

import io.reactivex.functions.Function

internal object ValidateUserProfileMapper : Function<AppEvent.User.Account.ValidateUserProfile, Unit> {

    override fun apply(it: AppEvent.User.Account.ValidateUserProfile) {
    }

}
