/*
 * Matches only choose-integration events whose isConnected flag is false, so a stream filter keeps
 * choices of services not yet connected.
 */
package com.talsatro.perfectgym.profile.integrations

import com.talsatro.perfectgym.data.AppEvent
import io.reactivex.functions.Predicate

internal object ChooseAvailableIntegration : Predicate<AppEvent.User.Integrations.ChooseIntegration> {

    override fun test(it: AppEvent.User.Integrations.ChooseIntegration): Boolean = !it.isConnected
}
