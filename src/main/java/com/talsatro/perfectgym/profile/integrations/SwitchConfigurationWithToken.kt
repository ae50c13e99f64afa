/*
 * Pairs a switch-configuration event with the current token and passes the event through
 * unchanged. The Optional is unwrapped, so the second element is the token string, or null when no
 * token is present.
 */
package com.talsatro.perfectgym.profile.integrations

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.util.Optional
import io.reactivex.functions.BiFunction

internal object SwitchConfigurationWithToken : BiFunction<AppEvent.User.Integrations.SwitchConfiguration, Optional<String>, Pair<AppEvent.User.Integrations.SwitchConfiguration, String?>> {

    override fun apply(
            event: AppEvent.User.Integrations.SwitchConfiguration,
            token: Optional<String>
    ): Pair<AppEvent.User.Integrations.SwitchConfiguration, String?> = event to token.value
}
