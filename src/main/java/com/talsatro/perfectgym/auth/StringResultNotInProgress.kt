/*
 * Maps any string ApiResult, success or failure, to a constant false.
 */
package com.talsatro.perfectgym.auth

import com.talsatro.perfectgym.appresult.ApiResult
import io.reactivex.functions.Function

private object StringResultNotInProgress : Function<ApiResult<String>, Boolean> {

    override fun apply(it: ApiResult<String>) = false
}
