/*
 * Converts a CancelPersonalTrainingGoApiResult into CancelPersonalTrainingResponse by delegating
 * to asCancelPersonalTrainingResponse; the object holds no state, so one instance serves every
 * call.
 */
package com.talsatro.perfectgym.api

import com.talsatro.perfectgym.data.CancelPersonalTrainingResponse
import com.talsatro.perfectgym.entitiesendpoint.responses.CancelPersonalTrainingGoApiResult

internal object CancelPersonalTrainingMapper : (CancelPersonalTrainingGoApiResult) -> CancelPersonalTrainingResponse {
    override fun invoke(result: CancelPersonalTrainingGoApiResult): CancelPersonalTrainingResponse {
        return result.asCancelPersonalTrainingResponse()
    }
}
