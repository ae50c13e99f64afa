/*
 * Maps any leave-competition API result to false regardless of content; LeaveCompetitionStarted
 * gives true for the DropCompetition event.
 */
package com.talsatro.perfectgym.clubgames

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.EmptyResponse

import io.reactivex.functions.Function

internal object LeaveCompetitionFinished : Function<ApiResult<EmptyResponse>, Boolean> {
    override fun apply(it: ApiResult<EmptyResponse>): Boolean = false
}
