/*
 * Maps every token result to false, whether success or failure, and so clears the in-progress
 * flag.
 */
package com.talsatro.perfectgym.profile.integrations

import com.talsatro.perfectgym.appresult.ApiResult
import io.reactivex.functions.Function

internal object RequestTokenInProgressFalse : Function<ApiResult<String>, Boolean> {

    override fun apply(it: ApiResult<String>): Boolean = false
}
