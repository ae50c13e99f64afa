/*
 * Turns registration UI events into two streams: form states for the screen and app-level events
 * for the rest of the app. Base states pair the latest busy flag with the provided email. After
 * the first Register attempt, each Register or Validate event also emits a state with per-field
 * error messages. Valid Register events become register app events, while Facebook-token and terms
 * requests are mapped straight through.
 */
package com.talsatro.perfectgym.registration

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.util.isValidEmail
import com.talsatro.perfectgym.util.isValidPassword
import com.talsatro.perfectgym.util.isValidText
import io.reactivex.Observable
import io.reactivex.functions.BiFunction

fun registrationModelImpl(appModelOutput: AppModelOutput, eventS: Observable<Registration.Event>): Pair<Observable<Registration.State>, Observable<AppEvent>> =
        registrationModelImpl(appModelOutput.auth.providedEmailS, appModelOutput.isBusyS, eventS)

/**
 * combineLatest emits nothing until both the busy and email sources have emitted once. Because
 * validation states share this stream, a later busy or email change emits a state built only from
 * those two values.
 */
fun registrationModelImpl(providedEmailS: Observable<String>, isBusyS: Observable<Boolean>, eventS: Observable<Registration.Event>): Pair<Observable<Registration.State>, Observable<AppEvent>> =
        Observable.combineLatest(isBusyS, providedEmailS, BiFunction { isBusy: Boolean, email: String -> Registration.State(email = email, isBusy = isBusy) })
                .mergeWith(eventS.toValidationStates())
                .let { it to eventS.toAppEvents() }

// Validation states are only emitted once the user has tried to register at least once
private fun Observable<Registration.Event>.toValidationStates(): Observable<Registration.State> =
        Observable.merge(
                ofType(Registration.Event.Register::class.java).map {
                    // showInvalid is the inverse of form validity, so a Register with a malformed
                    // email yields showInvalid = true plus a non-null emailError.
                    newValidationState(it.firstName, it.lastName, it.email, it.password, !isFormValid(it))
                },
                ofType(Registration.Event.Validate::class.java).map {
                    newValidationState(it.firstName, it.lastName, it.email, it.password, !isFormValid(it))
                })
                .skipUntil(ofType(Registration.Event.Register::class.java))

/**
 * All three sources read the same event stream, so each event is routed by its type alone.
 */
private fun Observable<Registration.Event>.toAppEvents() = Observable.merge<AppEvent>(toRegisterAppEvents(), toFacebookAppEvents(), toShowTermsAppEvents())

/**
 * Invalid Register events are dropped here, so the user learns about errors only through the
 * validation states.
 */
private fun Observable<Registration.Event>.toRegisterAppEvents(): Observable<AppEvent.User.Auth.Register> =
        ofType(Registration.Event.Register::class.java)
                .filter { isFormValid(it) }
                .map { AppEvent.User.Auth.Register(it.firstName, it.lastName, it.email, it.password) }

/**
 * When multiCompany is off, names are not checked, so an empty first or last name still passes.
 */
private fun isFormValid(event: Registration.Event.Register) =
        (!DI.config.multiCompany || (event.firstName.isValidText() && event.lastName.isValidText())) &&
                event.email.isValidEmail() && event.password.isValidPassword()

/**
 * Applies the same rule to Validate events; keep it in sync with the Register version above.
 */
private fun isFormValid(event: Registration.Event.Validate) =
        (!DI.config.multiCompany || (event.firstName.isValidText() && event.lastName.isValidText())) &&
                event.email.isValidEmail() && event.password.isValidPassword()

private fun Observable<Registration.Event>.toFacebookAppEvents() = ofType(Registration.Event.RequestFacebookToken::class.java)
        .map { AppEvent.User.Auth.RequestFacebookToken }

private fun Observable<Registration.Event>.toShowTermsAppEvents() = ofType(Registration.Event.ShowTerms::class.java)
        .map { AppEvent.User.ShowTerms }

/**
 * Error texts are filled for every field whatever multiCompany says, so name errors can appear
 * even when names do not affect validity.
 */
internal fun newValidationState(firstName: String, lastName: String, email: String, password: String, showInvalid: Boolean) =
        Registration.State(
                firstName = firstName,
                lastName = lastName,
                email = email,
                password = password,
                firstNameError = firstName.toNameError(),
                lastNameError = lastName.toNameError(),
                emailError = email.toEmailError(),
                passwordError = password.toPasswordError(),
                showInvalid = showInvalid)

private fun String.toNameError(): String? =
        if (!isValidText()) DI.translate(R.string.android_registration_empty_name) else null

/**
 * A value failing isValidText gets the empty-email text; only one that passes it is checked for
 * email format.
 */
private fun String.toEmailError(): String? = when {
    !isValidText() -> DI.translate(R.string.android_registration_empty_email)
    !isValidEmail() -> DI.translate(R.string.android_registration_invalid_email)
    else -> null
}

/**
 * As with email, the empty check comes first, so only non-empty input can get the short-password
 * message.
 */
private fun String.toPasswordError(): String? = when {
    !isValidText() -> DI.translate(R.string.android_registration_empty_password)
    !isValidPassword() -> DI.translate(R.string.android_registration_short_password)
    else -> null
}
