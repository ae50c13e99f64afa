/*
 * Reduces a ConnectTrackingServiceGoApiResult to a ConnectIntegrationResponse.
 */
package com.talsatro.perfectgym.api

import com.talsatro.perfectgym.data.ConnectIntegrationResponse
import com.talsatro.perfectgym.entitiesendpoint.responses.ConnectTrackingServiceGoApiResult

internal object ConnectOAuth1ServiceMapper : (ConnectTrackingServiceGoApiResult) -> ConnectIntegrationResponse {
    override fun invoke(result: ConnectTrackingServiceGoApiResult): ConnectIntegrationResponse {
        // Only isSuccess is carried over, and every other field of the result is dropped.
        return ConnectIntegrationResponse(result.isSuccess)
    }
}
