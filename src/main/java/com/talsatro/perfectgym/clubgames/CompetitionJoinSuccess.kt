/*
 * Turns a JoinCompetitionResponse into an ApiResult.Success that carries only the
 * competitionJoinId taken from the response.
 */
package com.talsatro.perfectgym.clubgames

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.JoinCompetitionResponse
import io.reactivex.functions.Function

internal object CompetitionJoinSuccess : Function<JoinCompetitionResponse, ApiResult<Long>> {
    override fun apply(it: JoinCompetitionResponse) = ApiResult.Success(it.competitionJoinId)
}
