/*
 * Maps a class-booking cancellation result to EmptyResponse.
 */
package com.talsatro.perfectgym.api

import com.talsatro.perfectgym.data.EmptyResponse
import com.talsatro.perfectgym.entitiesendpoint.responses.CancelBookingGoApiResult

internal object CancelClassBookingMapper : (CancelBookingGoApiResult) -> EmptyResponse {
    /**
     * The input is ignored, so every CancelBookingGoApiResult yields the same EmptyResponse
     * object.
     */
    override fun invoke(result: CancelBookingGoApiResult): EmptyResponse = EmptyResponse
}
