/*
 * Converts an EndGoalGoApiResult into EndGoalResponse; the conversion itself takes place in
 * asEndGoalResponse.
 */
package com.talsatro.perfectgym.api

import com.talsatro.perfectgym.data.EndGoalResponse
import com.talsatro.perfectgym.entitiesendpoint.responses.EndGoalGoApiResult

internal object EndGoalMapper : (EndGoalGoApiResult) -> EndGoalResponse {
    override fun invoke(result: EndGoalGoApiResult): EndGoalResponse {
        return result.asEndGoalResponse()
    }
}
