/*
 * Maps each choose-integration event to Unit and discards its content, so downstream only learns
 * that a choice happened.
 */
package com.talsatro.perfectgym.profile.integrations

import com.talsatro.perfectgym.data.AppEvent
import io.reactivex.functions.Function

internal object ChooseIntegrationIgnored : Function<AppEvent.User.Integrations.ChooseIntegration, Unit> {

    override fun apply(it: AppEvent.User.Integrations.ChooseIntegration) {
    }
}
