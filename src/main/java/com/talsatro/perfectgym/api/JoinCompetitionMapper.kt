/*
 * Extracts the competition join id from the API response and wraps it, unchanged, in a
 * JoinCompetitionResponse.
 */
package com.talsatro.perfectgym.api

import com.talsatro.perfectgym.data.JoinCompetitionResponse

internal object JoinCompetitionMapper : (ApiJoinCompetitionResponse) -> JoinCompetitionResponse {

    override fun invoke(dto: ApiJoinCompetitionResponse): JoinCompetitionResponse = JoinCompetitionResponse(dto.competitionJoinId)
}
