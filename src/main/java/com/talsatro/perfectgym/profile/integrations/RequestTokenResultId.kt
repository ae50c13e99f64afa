/*
 * Reduces a tracking service to its Long id, dropping every other field of the service.
 */
package com.talsatro.perfectgym.profile.integrations

import com.talsatro.perfectgym.data.TrackingService
import io.reactivex.functions.Function

internal object RequestTokenResultId : Function<TrackingService, Long> {

    override fun apply(it: TrackingService): Long = it.id
}
