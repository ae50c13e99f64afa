/*
 * Wraps a tracking service's nullable authUrl in an Optional, so a missing URL can still travel
 * through RxJava, which rejects null values.
 */
package com.talsatro.perfectgym.profile.integrations

import com.talsatro.perfectgym.data.TrackingService
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.optional

import io.reactivex.functions.Function

object OAuth2AuthUrlOptional : Function<TrackingService, Optional<out String>> {
    override fun apply(it: TrackingService) = it.authUrl.optional
}
