/*
 * Passes conversion of a tracking-service DTO to asTrackingService and gives that conversion a
 * function type that can be passed around.
 */
package com.talsatro.perfectgym.api

import com.talsatro.perfectgym.data.DbTrackingService
import com.talsatro.perfectgym.entitiesendpoint.responses.TrackingServiceGoApiDto

internal object TrackingServiceMapper : (TrackingServiceGoApiDto) -> DbTrackingService {

    override fun invoke(dto: TrackingServiceGoApiDto): DbTrackingService = dto.asTrackingService()
}
