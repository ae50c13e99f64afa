/*
 * Maps each connect-integration event to true, which raises the in-progress flag as soon as a
 * connect is requested.
 */
package com.talsatro.perfectgym.profile.integrations

import com.talsatro.perfectgym.data.AppEvent
import io.reactivex.functions.Function

internal object ConnectIntegrationInProgressTrue : Function<AppEvent.User.Integrations.ConnectIntegration, Boolean> {

    override fun apply(it: AppEvent.User.Integrations.ConnectIntegration): Boolean = true
}
