/*
 * Passes only authorization failures whose code equals the exact, case-sensitive string
 * "AccountNotFound"; every other failure code is filtered out.
 */
package com.talsatro.perfectgym.auth

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.AuthorizeResponse
import io.reactivex.functions.Predicate

private object AccountNotFoundPredicate : Predicate<ApiResult.Failure<AuthorizeResponse>> {

    override fun test(it: ApiResult.Failure<AuthorizeResponse>) = it.code == "AccountNotFound"
}
