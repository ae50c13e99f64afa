/*
 * Maps a FacilityBookingLinkGoApiDto to FacilityBookingLink and leaves every detail of the
 * conversion to asFacilityBookingLink on the DTO.
 */
package com.talsatro.perfectgym.api

import com.talsatro.perfectgym.data.FacilityBookingLink
import com.talsatro.perfectgym.entitiesendpoint.responses.FacilityBookingLinkGoApiDto

internal object FacilityBookingLinkMapper : (FacilityBookingLinkGoApiDto) -> FacilityBookingLink {
    override fun invoke(result: FacilityBookingLinkGoApiDto): FacilityBookingLink {
        return result.asFacilityBookingLink()
    }
}
