/*
 * Matches only choose-integration events whose isConnected flag is true, so a stream filter keeps
 * choices of services already connected.
 */
package com.talsatro.perfectgym.profile.integrations

import com.talsatro.perfectgym.data.AppEvent
import io.reactivex.functions.Predicate

internal object ChooseConnectedIntegration : Predicate<AppEvent.User.Integrations.ChooseIntegration> {

    override fun test(it: AppEvent.User.Integrations.ChooseIntegration): Boolean = it.isConnected
}
