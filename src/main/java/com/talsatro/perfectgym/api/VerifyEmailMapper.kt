/*
 * Maps a verify-email API result to its Action by delegating to the result's asVerifyEmailAction.
 */
package com.talsatro.perfectgym.api

import com.talsatro.perfectgym.entitiesendpoint.responses.VerifyEmailGoApiResult

internal object VerifyEmailMapper : (VerifyEmailGoApiResult) -> VerifyEmailGoApiResult.Action {

    override fun invoke(result: VerifyEmailGoApiResult) = result.asVerifyEmailAction()
}
