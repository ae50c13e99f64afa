/*
 * Ignores the content of the EmptyResponse it receives and always returns apiSuccessEmpty, so
 * every successful challenge drop maps to that one result.
 */
package com.talsatro.perfectgym.clubgames

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.appresult.apiSuccessEmpty
import com.talsatro.perfectgym.data.EmptyResponse
import io.reactivex.functions.Function

internal object ChallengeDropSuccess : Function<EmptyResponse, ApiResult<EmptyResponse>> {
    override fun apply(it: EmptyResponse): ApiResult<EmptyResponse> = apiSuccessEmpty
}
