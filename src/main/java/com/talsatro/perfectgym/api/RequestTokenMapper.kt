/*
 * Converts the request-token API result into a RequestTokenResponse that holds the same request
 * token, with no validation or transformation.
 */
package com.talsatro.perfectgym.api

import com.talsatro.perfectgym.data.RequestTokenResponse
import com.talsatro.perfectgym.entitiesendpoint.responses.GetRequestTokenGoApiResult

internal object RequestTokenMapper : (GetRequestTokenGoApiResult) -> RequestTokenResponse {

    override fun invoke(dto: GetRequestTokenGoApiResult): RequestTokenResponse = RequestTokenResponse(dto.requestToken)
}
