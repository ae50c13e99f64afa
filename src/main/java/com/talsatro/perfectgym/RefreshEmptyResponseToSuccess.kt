/*
 * RxJava mapper that discards the empty response and always yields apiSuccessEmpty, so any
 * completed call becomes the same success value.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.appresult.apiSuccessEmpty
import com.talsatro.perfectgym.data.EmptyResponse

import io.reactivex.functions.Function

internal object RefreshEmptyResponseToSuccess : Function<EmptyResponse, ApiResult<EmptyResponse>> {
    override fun apply(response: EmptyResponse): ApiResult<EmptyResponse> = apiSuccessEmpty
}
