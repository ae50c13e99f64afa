/*
 * Maps any successful dismiss response to the shared apiSuccessEmpty result; the response content
 * is ignored, so every success looks the same to later steps.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.appresult.apiSuccessEmpty
import com.talsatro.perfectgym.data.EmptyResponse
import io.reactivex.functions.Function

internal object DismissSuccessMapper : Function<EmptyResponse, ApiResult<EmptyResponse>> {

    override fun apply(success: EmptyResponse): ApiResult<EmptyResponse> =
        apiSuccessEmpty
}
