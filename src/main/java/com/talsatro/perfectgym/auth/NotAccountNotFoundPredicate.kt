/*
 * Complement of AccountNotFoundPredicate: it passes every authorization failure whose code differs
 * from "AccountNotFound", so the two split failures into disjoint sets.
 */
package com.talsatro.perfectgym.auth

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.AuthorizeResponse
import io.reactivex.functions.Predicate

private object NotAccountNotFoundPredicate : Predicate<ApiResult.Failure<AuthorizeResponse>> {

    override fun test(it: ApiResult.Failure<AuthorizeResponse>) = it.code != "AccountNotFound"
}
