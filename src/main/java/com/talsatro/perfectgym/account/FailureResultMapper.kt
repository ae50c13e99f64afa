/*
 * Wraps any throwable in a failed ApiResult of Long so an RxJava mapping step can use it.
 */
package com.talsatro.perfectgym.account

import com.talsatro.perfectgym.appresult.ApiResult

import io.reactivex.functions.Function

internal object FailureResultMapper : Function<Throwable, ApiResult<Long>> {

    override fun apply(throwable: Throwable): ApiResult<Long> = ApiResult.Failure<Long>(throwable)
}
