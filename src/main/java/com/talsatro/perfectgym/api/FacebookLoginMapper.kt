/*
 * Converts an account-authorization API result into an AuthorizeResponse, copying token, action
 * and email-confirmed flag unchanged.
 */
package com.talsatro.perfectgym.api

import com.talsatro.perfectgym.data.AuthorizeResponse
import com.talsatro.perfectgym.entitiesendpoint.responses.AccountAuthorizationGoApiResult

internal object FacebookLoginMapper : (AccountAuthorizationGoApiResult) -> AuthorizeResponse {

    /**
     * This is the same field mapping as EmailLoginMapper, so both login paths give equal responses
     * for equal results.
     */
    override fun invoke(dto: AccountAuthorizationGoApiResult): AuthorizeResponse =
            AuthorizeResponse(dto.token, dto.action, dto.isEmailConfirmed)
}
