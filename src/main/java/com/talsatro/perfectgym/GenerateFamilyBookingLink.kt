/*
 * Invoking it forwards the String and params object unchanged to api.generateFamilyBookingLink,
 * bound at construction, and returns that Single.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.api.PerfectGymApi
import com.talsatro.perfectgym.data.FamilyBookingLink
import com.talsatro.perfectgym.entitiesendpoint.requests.GenerateFamilyBookingLinkParams
import io.reactivex.Single

internal class GenerateFamilyBookingLink(api: PerfectGymApi) : (String, GenerateFamilyBookingLinkParams) -> Single<FamilyBookingLink>
by api::generateFamilyBookingLink
