/*
 * Turns the screen's events into app-level events, and the app's busy flag into screen state. The
 * first overload takes the email and busy streams from the app output. The second takes plain
 * streams, which lets the logic run without an app output.
 */
package com.talsatro.perfectgym.login.resetPasswordSuccess

import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.login.resetPasswordSuccess.ResetPasswordSuccess.Event
import com.talsatro.perfectgym.login.resetPasswordSuccess.ResetPasswordSuccess.State
import io.reactivex.Observable
import io.reactivex.functions.BiFunction

fun resetPasswordSuccessModelImpl(appModelOutput: AppModelOutput, eventS: Observable<Event>): Pair<Observable<State>, Observable<AppEvent>> {
    return resetPasswordSuccessModelImpl(appModelOutput.auth.providedEmailS, appModelOutput.isBusyS, eventS)
}

fun resetPasswordSuccessModelImpl(
    providedEmailS: Observable<String>,
    isBusyS: Observable<Boolean>,
    eventS: Observable<Event>
): Pair<Observable<State>, Observable<AppEvent>> {
    // Each screen event type is filtered out separately and mapped to its own app event.
    val openEmailClientS: Observable<AppEvent> = eventS.ofType(Event.OpenEmailClient::class.java)
        .map { AppEvent.System.OpenEmailClient }
    val backButtonClickS: Observable<AppEvent.User.ChooseScreen> = eventS.ofType(Event.BackButtonClick::class.java)
        .map { AppEvent.User.ChooseScreen(Screen.LOGIN, true, true) }
    // A resend click is dropped until the email stream has emitted at least once. After that, each
    // click carries the most recent email.
    val resendButtonClickS: Observable<AppEvent.User.Auth.ResetPassword> = eventS.ofType(Event.ResendMagicLink::class.java)
        .withLatestFrom(providedEmailS, BiFunction { _, providedEmail -> AppEvent.User.Auth.ResetPassword(providedEmail) })
    // Each busy value becomes a State, so true shows the loader. The three app event streams are
    // merged in the order they emit.
    return isBusyS.map(::State) to Observable.merge(resendButtonClickS, openEmailClientS, backButtonClickS)
}
