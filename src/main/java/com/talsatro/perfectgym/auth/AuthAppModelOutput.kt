package com.talsatro.perfectgym.auth

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.AppCommand
import com.talsatro.perfectgym.data.AuthAppOutput
import com.talsatro.perfectgym.util.Optional
import io.reactivex.Observable

/**
 * What the auth model gives the app model, in the order PGAppModel destructures it: the token,
 * logout signals, verified emails, account-not-found signals, the email-confirmed flag, the
 * screen output and the commands.
 */
data class AuthAppModelOutput(
    val userTokenS: Observable<Optional<String>>,
    val logoutS: Observable<Unit>,
    val verifyEmailSuccessS: Observable<ApiResult.Success<String?>>,
    val accountNotFoundS: Observable<Unit>,
    val isEmailConfirmedS: Observable<Optional<Boolean>>,
    val output: AuthAppOutput,
    val commandS: Observable<AppCommand>
)
