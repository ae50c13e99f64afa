/*
 * Builds a Notify message for a successful email resend; the success value itself is ignored, and
 * the text is the android_resend_email_succeded string resource looked up through DI.translate.
 */
package com.talsatro.perfectgym.auth

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.EmptyResponse
import com.talsatro.perfectgym.data.Notify
import io.reactivex.functions.Function

internal object ResentEmailNotify : Function<ApiResult.Success<EmptyResponse>, Notify> {

    override fun apply(it: ApiResult.Success<EmptyResponse>): Notify = Notify(DI.translate(R.string.android_resend_email_succeded))
}
