/*
 * Yields the DTO's online-joining URL and turns null into an empty string.
 */
package com.talsatro.perfectgym.api

import com.talsatro.perfectgym.entitiesendpoint.responses.OnlineJoiningGoApiDto

internal object OnlineJoinMapper : (OnlineJoiningGoApiDto) -> String {

    override fun invoke(dto: OnlineJoiningGoApiDto): String = dto.onlineJoiningUrl ?: ""
}
