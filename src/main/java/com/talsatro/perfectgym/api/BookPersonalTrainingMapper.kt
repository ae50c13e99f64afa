/*
 * Maps a BookPersonalTrainingGoApiResult into BookPersonalTrainingResponse, with all of the
 * conversion done in asBookPersonalTrainingResponse rather than in this object.
 */
package com.talsatro.perfectgym.api

import com.talsatro.perfectgym.data.BookPersonalTrainingResponse
import com.talsatro.perfectgym.entitiesendpoint.responses.BookPersonalTrainingGoApiResult

internal object BookPersonalTrainingMapper : (BookPersonalTrainingGoApiResult) -> BookPersonalTrainingResponse {
    override fun invoke(result: BookPersonalTrainingGoApiResult): BookPersonalTrainingResponse {
        return result.asBookPersonalTrainingResponse()
    }
}
