/*
 * Wraps a tracking service in an Optional through the optional extension. This lets it share a
 * stream type with Optional values that may be empty.
 */
package com.talsatro.perfectgym.profile.integrations

import com.talsatro.perfectgym.data.TrackingService
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.optional

import io.reactivex.functions.Function

object ToOptionalTrackingService : Function<TrackingService, Optional<out TrackingService>> {
    override fun apply(t: TrackingService) = t.optional
}
