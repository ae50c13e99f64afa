/*
 * Converts a club URL DTO into a DbUrl through its asUrl conversion, as a function value.
 */
package com.talsatro.perfectgym.api

import com.talsatro.perfectgym.data.DbUrl
import com.talsatro.perfectgym.entitiesendpoint.responses.ClubUrlGoApiDto

internal object UrlMapper : (ClubUrlGoApiDto) -> DbUrl {

    override fun invoke(dto: ClubUrlGoApiDto): DbUrl = dto.asUrl()
}
