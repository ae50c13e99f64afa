/*
 * Maps each disconnect-integration event to true, which raises the in-progress flag as soon as a
 * disconnect is requested.
 */
package com.talsatro.perfectgym.profile.integrations

import com.talsatro.perfectgym.data.AppEvent
import io.reactivex.functions.Function

internal object DisconnectIntegrationInProgressTrue : Function<AppEvent.User.Integrations.DisconnectIntegration, Boolean> {

    override fun apply(it: AppEvent.User.Integrations.DisconnectIntegration): Boolean = true
}
