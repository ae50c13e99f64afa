/*
 * RxJava mapper that ignores the empty response's content and always returns the shared
 * apiSuccessEmpty result, so a completed call reads as success.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.appresult.apiSuccessEmpty
import com.talsatro.perfectgym.data.EmptyResponse

import io.reactivex.functions.Function

internal object EmptyResponseToSuccess : Function<EmptyResponse, ApiResult<EmptyResponse>> {
    override fun apply(response: EmptyResponse): ApiResult<EmptyResponse> = apiSuccessEmpty
}
