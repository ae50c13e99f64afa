/*
 * Maps each switch-configuration event to true, which raises the in-progress flag as soon as a
 * switch is requested.
 */
package com.talsatro.perfectgym.profile.integrations

import com.talsatro.perfectgym.data.AppEvent
import io.reactivex.functions.Function

internal object SwitchConfigurationInProgressTrue : Function<AppEvent.User.Integrations.SwitchConfiguration, Boolean> {

    override fun apply(it: AppEvent.User.Integrations.SwitchConfiguration): Boolean = true
}
