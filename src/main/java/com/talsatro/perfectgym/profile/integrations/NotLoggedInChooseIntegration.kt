/*
 * Matches choose-integration events whose isConnected flag is false; its test is the same as the
 * one in ChooseAvailableIntegration.
 */
package com.talsatro.perfectgym.profile.integrations

import com.talsatro.perfectgym.data.AppEvent
import io.reactivex.functions.Predicate

internal object NotLoggedInChooseIntegration : Predicate<AppEvent.User.Integrations.ChooseIntegration> {

    override fun test(it: AppEvent.User.Integrations.ChooseIntegration): Boolean = !it.isConnected
}
