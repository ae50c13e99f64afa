/*
 * Reduces a ConnectTrackingServiceGoApiResult to a ConnectIntegrationResponse, exactly as
 * ConnectOAuth1ServiceMapper does.
 */
package com.talsatro.perfectgym.api

import com.talsatro.perfectgym.data.ConnectIntegrationResponse
import com.talsatro.perfectgym.entitiesendpoint.responses.ConnectTrackingServiceGoApiResult

internal object ConnectOAuth2ServiceMapper : (ConnectTrackingServiceGoApiResult) -> ConnectIntegrationResponse {
    override fun invoke(result: ConnectTrackingServiceGoApiResult): ConnectIntegrationResponse {
        // Only the success flag survives the mapping.
        return ConnectIntegrationResponse(result.isSuccess)
    }
}
