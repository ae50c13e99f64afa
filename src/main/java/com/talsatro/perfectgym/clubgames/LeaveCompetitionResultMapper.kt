/*
 * Maps any leave-competition API result to the DataType.LeaveCompetition value, discarding the
 * result's outcome and payload entirely.
 */
package com.talsatro.perfectgym.clubgames

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.DataType
import com.talsatro.perfectgym.data.EmptyResponse

import io.reactivex.functions.Function

internal object LeaveCompetitionResultMapper : Function<ApiResult<EmptyResponse>, DataType.LeaveCompetition> {
    override fun apply(it: ApiResult<EmptyResponse>): DataType.LeaveCompetition = DataType.LeaveCompetition
}
