/*
 * Combines a disconnect event with an optional token into a Pair and unwraps the token to a
 * nullable String. Downstream code therefore sees null when no token is present.
 */
package com.talsatro.perfectgym.profile.integrations

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.util.Optional

import io.reactivex.functions.BiFunction

import kotlin.Pair

object DisconnectIntegrationPair : BiFunction<AppEvent.User.Integrations.DisconnectIntegration, Optional<String>, Pair<AppEvent.User.Integrations.DisconnectIntegration, String?>> {
    override fun apply(
        disconnectIntegration: AppEvent.User.Integrations.DisconnectIntegration,
        optionalToken: Optional<String>
    ) = Pair(disconnectIntegration, optionalToken.value)
}
