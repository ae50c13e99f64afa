/*
 * Converts the String carried by a successful ApiResult into an OpenBrowser command, returned as
 * the general AppCommand type; only Success results are accepted.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.AppCommand
import com.talsatro.perfectgym.data.OpenBrowser

import io.reactivex.functions.Function

internal object OpenStreamingLinkCommand : Function<ApiResult.Success<String>, AppCommand> {
    override fun apply(it: ApiResult.Success<String>): AppCommand = OpenBrowser(it.data)
}
