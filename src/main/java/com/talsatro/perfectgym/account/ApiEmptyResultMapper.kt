/*
 * Reduces an API result with an empty response to Unit, so each result arrives downstream as a
 * bare signal.
 */
package com.talsatro.perfectgym.account

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.EmptyResponse

import io.reactivex.functions.Function

internal object ApiEmptyResultMapper : Function<ApiResult<EmptyResponse>, Unit> {
    override fun apply(it: ApiResult<EmptyResponse>) {}
}
