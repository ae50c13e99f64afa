/*
 * Converts a tracking-service connection DTO into a DbTrackingServiceConnection by calling
 * asTrackingServiceConnection; because this is a singleton object, one shared instance serves
 * every caller.
 */
package com.talsatro.perfectgym.api

import com.talsatro.perfectgym.data.DbTrackingServiceConnection
import com.talsatro.perfectgym.entitiesendpoint.responses.TrackingServiceConnectionGoApiDto

internal object TrackingServiceConnectionMapper : (TrackingServiceConnectionGoApiDto) -> DbTrackingServiceConnection {

    override fun invoke(dto: TrackingServiceConnectionGoApiDto): DbTrackingServiceConnection = dto.asTrackingServiceConnection()
}
