/*
 * Maps a tracking-service activity DTO to DbTrackingServiceActivity through
 * asTrackingServiceActivity, packaged as a stateless function object that can be passed as a
 * mapper argument.
 */
package com.talsatro.perfectgym.api

import com.talsatro.perfectgym.data.DbTrackingServiceActivity
import com.talsatro.perfectgym.entitiesendpoint.responses.TrackingServiceActivityGoApiDto

internal object TrackingServiceActivityMapper : (TrackingServiceActivityGoApiDto) -> DbTrackingServiceActivity {

    override fun invoke(dto: TrackingServiceActivityGoApiDto): DbTrackingServiceActivity = dto.asTrackingServiceActivity()
}
