/*
 * Converts a token response into a result. A non-null requestToken becomes Success holding that
 * string, and a null one becomes Failure carrying the translated not-logged-in message.
 */
package com.talsatro.perfectgym.profile.integrations

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.RequestTokenResponse
import io.reactivex.functions.Function

internal object RequestTokenResponseToResult : Function<RequestTokenResponse, ApiResult<String>> {

    override fun apply(response: RequestTokenResponse): ApiResult<String> =
            response.requestToken
                    ?.let<String, ApiResult<String>> { requestToken -> ApiResult.Success(requestToken) }
                    ?: ApiResult.Failure(DI.translate(R.string.android_error_not_logged))
}
