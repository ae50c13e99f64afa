/*
 * Maps reset-password screen events to a screen state stream and an outgoing app event stream;
 * each submitted email is validated once and the result drives both.
 */
package com.talsatro.perfectgym.login.resetPassword

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.data.getParamsErrorOrNull
import com.talsatro.perfectgym.util.getOptional
import com.talsatro.perfectgym.util.shareEventsForever
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables

fun resetPasswordModelImpl(appModelOutput: AppModelOutput, eventS: Observable<ResetPassword.Event>) =
        resetPasswordModelImpl(appModelOutput.auth.providedEmailS, appModelOutput.isBusyS, eventS)

fun resetPasswordModelImpl(providedEmailS: Observable<String>, isBusyS: Observable<Boolean>, eventS: Observable<ResetPassword.Event>): Pair<Observable<ResetPassword.State>, Observable<AppEvent>> {
    val emailProvidedS = eventS
            .ofType(ResetPassword.Event.EmailProvided::class.java)
            .map { it.email }
            .shareEventsForever()

    // Pairs each email with its request's validation error, shared so the state and output
    // branches use one evaluation per email.
    val resetPasswordS = emailProvidedS.map{ email -> Pair(email, AppEvent.User.Auth.ResetPassword(email).getParamsErrorOrNull()) }.shareEventsForever()
    val paramsErrorS = resetPasswordS.map { getOptional(it.second) }
            .startWith(getOptional<String>(null))
    val stateS = Observables
            .combineLatest(providedEmailS, paramsErrorS, isBusyS, { providedEmail, (errorText), isBusy ->
                ResetPassword.State(isBusy, providedEmail, errorText)
            })

    val outputEventS = resetPasswordS
            .filter { it.second == null }
            .map { AppEvent.User.Auth.ResetPassword(it.first) as AppEvent }

    return Pair(stateS, outputEventS)
}
