/*
 * Turns a successful authorize result into its token: it reads data.token from the success and
 * wraps it with getOptional, giving later stages an Optional<String>.
 */
package com.talsatro.perfectgym.auth

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.AuthorizeResponse
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.getOptional
import io.reactivex.functions.Function

internal object AuthorizeSuccessToToken
    : Function<ApiResult.Success<AuthorizeResponse>, Optional<String>> {

    override fun apply(it: ApiResult.Success<AuthorizeResponse>): Optional<String> = getOptional(it.data.token)
}
