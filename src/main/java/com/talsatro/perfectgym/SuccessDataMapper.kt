/*
 * Unwraps a successful ApiResult to its String data, and only Success values are accepted.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.appresult.ApiResult
import io.reactivex.functions.Function

internal object SuccessDataMapper : Function<ApiResult.Success<String>, String> {

    override fun apply(it: ApiResult.Success<String>): String = it.data
}
