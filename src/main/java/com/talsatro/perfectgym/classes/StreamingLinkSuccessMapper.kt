/*
 * Keeps only the url from a StreamingLink and returns it in ApiResult.Success, so this mapper and
 * StreamingLinkErrorMapper share the ApiResult<String> type.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.StreamingLink
import io.reactivex.functions.Function

internal object StreamingLinkSuccessMapper : Function<StreamingLink, ApiResult<String>> {

    override fun apply(link: StreamingLink): ApiResult<String> =
        ApiResult.Success(link.url)
}
