/*
 * Maps a CreateGoalGoApiResult to CreateGoalResponse by forwarding to asCreateGoalResponse, with
 * the return type inferred.
 */
package com.talsatro.perfectgym.api

import com.talsatro.perfectgym.data.CreateGoalResponse
import com.talsatro.perfectgym.entitiesendpoint.responses.CreateGoalGoApiResult

internal object CreateGoalMapper : (CreateGoalGoApiResult) -> CreateGoalResponse {
    override fun invoke(result: CreateGoalGoApiResult) = result.asCreateGoalResponse()
}
