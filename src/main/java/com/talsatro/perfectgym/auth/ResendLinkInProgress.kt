/*
 * Maps each ResendConfirmationLink event to a constant true, whatever the event carries.
 */
package com.talsatro.perfectgym.auth

import com.talsatro.perfectgym.data.AppEvent
import io.reactivex.functions.Function

private object ResendLinkInProgress : Function<AppEvent.User.Auth.ResendConfirmationLink, Boolean> {

    override fun apply(it: AppEvent.User.Auth.ResendConfirmationLink) = true
}
