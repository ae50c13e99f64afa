/*
 * RxJava predicate that lets through only FetchDataResult.Success values and drops results of
 * every other type.
 */
package com.talsatro.perfectgym.navigation

import com.talsatro.perfectgym.appresult.FetchDataResult

import io.reactivex.functions.Predicate

object AfterAuthorizeFetchSuccessFilter : Predicate<FetchDataResult<*>> {
    override fun test(it: FetchDataResult<*>): Boolean = it is FetchDataResult.Success
}
