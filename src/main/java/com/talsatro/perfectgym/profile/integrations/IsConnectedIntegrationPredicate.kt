/*
 * Passes only ChooseIntegration events whose isConnected flag is true, the exact complement of
 * IsNotConnectedIntegrationPredicate.
 */
package com.talsatro.perfectgym.profile.integrations

import com.talsatro.perfectgym.data.AppEvent

import io.reactivex.functions.Predicate

object IsConnectedIntegrationPredicate : Predicate<AppEvent.User.Integrations.ChooseIntegration> {
    override fun test(it: AppEvent.User.Integrations.ChooseIntegration) = it.isConnected
}
