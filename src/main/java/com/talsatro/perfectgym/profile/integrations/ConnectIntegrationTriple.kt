/*
 * Bundles a connect event, an optional token and a Long id into one Triple, for use as a
 * three-source combiner in RxJava. The token stays wrapped in Optional so an absent token can
 * still be emitted, since RxJava rejects nulls.
 */
package com.talsatro.perfectgym.profile.integrations

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.util.Optional

import io.reactivex.functions.Function3

import kotlin.Triple

object ConnectIntegrationTriple : Function3<AppEvent.User.Integrations.ConnectIntegration, Optional<String>, Long, Triple<AppEvent.User.Integrations.ConnectIntegration, Optional<String>, Long>> {
    override fun apply(
        connectIntegration: AppEvent.User.Integrations.ConnectIntegration,
        optionalToken: Optional<String>,
        id: Long
    ) = Triple(connectIntegration, optionalToken, id)
}
