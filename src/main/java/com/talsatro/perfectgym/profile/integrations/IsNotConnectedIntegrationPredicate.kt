/*
 * Passes only ChooseIntegration events that are not connected, so each event matches exactly one
 * of the two predicates.
 */
package com.talsatro.perfectgym.profile.integrations

import com.talsatro.perfectgym.data.AppEvent

import io.reactivex.functions.Predicate

object IsNotConnectedIntegrationPredicate : Predicate<AppEvent.User.Integrations.ChooseIntegration> {
    override fun test(it: AppEvent.User.Integrations.ChooseIntegration) = !it.isConnected
}
