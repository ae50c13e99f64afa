/*
 * Turns a GenerateFamilyBookingGoApiDto into FamilyBookingLink through asFamilyBookingLink, and
 * the return type of invoke is inferred from that call.
 */
package com.talsatro.perfectgym.api

import com.talsatro.perfectgym.data.FamilyBookingLink
import com.talsatro.perfectgym.entitiesendpoint.responses.GenerateFamilyBookingGoApiDto

internal object FamilyBookingLinkMapper : (GenerateFamilyBookingGoApiDto) -> FamilyBookingLink {
    override fun invoke(result: GenerateFamilyBookingGoApiDto) = result.asFamilyBookingLink()
}
