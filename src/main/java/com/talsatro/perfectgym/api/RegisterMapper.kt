/*
 * Turns an account-authorization API result into AuthorizeResponse by copying its token, action
 * and isEmailConfirmed flag, passed to the constructor in that order.
 */
package com.talsatro.perfectgym.api

import com.talsatro.perfectgym.data.AuthorizeResponse
import com.talsatro.perfectgym.entitiesendpoint.responses.AccountAuthorizationGoApiResult

internal object RegisterMapper : (AccountAuthorizationGoApiResult) -> AuthorizeResponse {

    override fun invoke(result: AccountAuthorizationGoApiResult) =
            AuthorizeResponse(result.token, result.action, result.isEmailConfirmed)
}
