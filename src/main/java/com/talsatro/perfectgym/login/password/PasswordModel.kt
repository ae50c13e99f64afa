/*
 * Turns password-screen events and the app's email, busy and auth-progress streams into a shared
 * screen-state stream and a merged stream of app events. Each new email resets the password to
 * empty. Password entries are paired with the latest email to compute a validation error for
 * display. The same pairing triggers login events, but only for non-empty passwords that pass
 * validation. Back, forgotten-password and Facebook-token events map straight to app events.
 */
package com.talsatro.perfectgym.login.password

import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.data.getParamsErrorOrNull
import com.talsatro.perfectgym.util.BACK
import com.talsatro.perfectgym.util.filterNotNull
import com.talsatro.perfectgym.util.getOptional
import com.talsatro.perfectgym.util.shareStatesForever
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables

/**
 * Takes the email, busy and auth-progress streams from the app model output and hands them to the
 * overload below.
 */
fun passwordModelImpl(appModelOutput: AppModelOutput, eventS: Observable<Password.Event>): Pair<Observable<Password.State>, Observable<AppEvent>> =
    passwordModelImpl(appModelOutput.auth.providedEmailS, appModelOutput.isBusyS, appModelOutput.auth.authInProgressS, eventS)

fun passwordModelImpl(providedEmailS: Observable<String>, isBusyS: Observable<Boolean>, authInProgressS: Observable<Boolean>, eventS: Observable<Password.Event>): Pair<Observable<Password.State>, Observable<AppEvent>> {

    data class CredentialsWithError(val email: String, val password: String, val error: String? = null)

    // Every newly provided email clears the previously provided password.
    val providedPasswordS = eventS.ofType(Password.Event.PasswordProvided::class.java)
        .map { getOptional(it.password) }
        .mergeWith(providedEmailS.map { getOptional(null) })
        .startWith(getOptional(null))

    // Emits nothing until providedEmailS emits. The starting empty password lets state appear with
    // the first email. A missing password shows no error, so the screen is clean before any input.
    val credentialsWithErrorS = Observables.combineLatest(providedPasswordS, providedEmailS) { (password), email ->
        if (password != null) {
            val validationError = AppEvent.User.Auth.Login(email, password).getParamsErrorOrNull()
            CredentialsWithError(email, password, validationError)
        } else {
            CredentialsWithError(email, "", null)
        }
    }

    // Progress is shown when either the app is busy or authentication is running.
    val progressS = Observables.combineLatest(isBusyS, authInProgressS, Boolean::or)

    val stateS = Observables.combineLatest(progressS, credentialsWithErrorS) { isBusy: Boolean, (email, password, error) ->
        Password.State(isBusy, email, password, error)
    }.shareStatesForever()

    // withLatestFrom drops passwords that arrive before any email. getError gives "" only for a
    // non-empty password without a validation error, so only that case passes the filter; an empty
    // password gives null and is dropped.
    val loginS = providedPasswordS.filterNotNull()
        .withLatestFrom(providedEmailS) { password, email ->
            CredentialsWithError(email, password, getError(email, password))
        }
        .filter { it -> it.error != null && it.error.isEmpty() }
        .map { AppEvent.User.Auth.Login(it.email, it.password) }

    val passwordForgottenS = eventS.ofType(Password.Event.PasswordForgotten::class.java).map { AppEvent.User.ChooseScreen(Screen.RESET_PASSWORD) }
    val backS = eventS.ofType(Password.Event.Back::class.java).map { AppEvent.User.ChooseScreen(BACK) }
    val requestFacebookTokenAppEventS = eventS.ofType(Password.Event.RequestFacebookToken::class.java).map { AppEvent.User.Auth.RequestFacebookToken }

    return stateS to Observable.merge(backS, loginS, requestFacebookTokenAppEventS, passwordForgottenS)
}

/**
 * Returns null for an empty password, otherwise the validation message, or "" when the credentials
 * are valid.
 */
private fun getError(email: String, password: String): String? {
    val validationError = AppEvent.User.Auth.Login(email, password).getParamsErrorOrNull() ?: ""
    return if (password.isNotEmpty()) {
        validationError
    } else {
        null
    }
}
