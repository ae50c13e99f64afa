/*
 * Filters successful authorize results, letting through only those whose action is not waiting for
 * email confirmation.
 */
package com.talsatro.perfectgym.auth

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.AuthorizeResponse
import com.talsatro.perfectgym.entitiesendpoint.responses.AccountAuthorizationGoApiResult
import io.reactivex.functions.Predicate

internal object WaitingForEmailConfirmationFilter : Predicate<ApiResult.Success<AuthorizeResponse>> {

    /**
     * Compares data.action with that enum entry's value: when they are equal the test returns
     * false and the result is dropped, while any other action passes.
     */
    override fun test(it: ApiResult.Success<AuthorizeResponse>): Boolean =
        it.data.action != AccountAuthorizationGoApiResult.Action.waitingForEmailConfirmation.value
}
