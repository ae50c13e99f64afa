/*
 * Converts an account-authorization API result into an AuthorizeResponse by copying three fields
 * unchanged.
 */
package com.talsatro.perfectgym.api

import com.talsatro.perfectgym.data.AuthorizeResponse
import com.talsatro.perfectgym.entitiesendpoint.responses.AccountAuthorizationGoApiResult

internal object EmailLoginMapper : (AccountAuthorizationGoApiResult) -> AuthorizeResponse {

    /**
     * Arguments are positional, so they must stay in the constructor's order: token, action,
     * email-confirmed flag.
     */
    override fun invoke(dto: AccountAuthorizationGoApiResult): AuthorizeResponse =
            AuthorizeResponse(dto.token, dto.action, dto.isEmailConfirmed)
}
