/*
 * Turns screen events plus the email, busy, auth and Facebook flags into a stream of screen states
 * and a stream of app events. Each Register event takes the latest provided email and is
 * validated. Any error goes into the state, and the event is forwarded only when it is valid. Back
 * and Facebook token requests map straight to app events.
 */
package com.talsatro.perfectgym.login.noPassword

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.data.getParamsErrorOrNull
import com.talsatro.perfectgym.util.BACK
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.getOptional
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.ofType

/**
 * Pulls the needed streams from the app model output and delegates to the overload below.
 */
fun noPasswordModelImpl(appModelOutput: AppModelOutput,
                        eventS: Observable<NoPassword.Event>): Pair<Observable<NoPassword.State>, Observable<AppEvent>> {
with(appModelOutput) {
    return noPasswordModelImpl(
            auth.providedEmailS,
            isBusyS,
            auth.authInProgressS,
            auth.isFacebookLoginS,
            eventS
    )
}
}

fun noPasswordModelImpl(
        providedEmailS: Observable<String>,
        isBusyS: Observable<Boolean>,
        authInProgressS: Observable<Boolean>,
        facebookLoginS: Observable<Boolean>,
        eventS: Observable<NoPassword.Event>): Pair<Observable<NoPassword.State>, Observable<AppEvent>> {
    // Pairs each Register with its validation error. withLatestFrom drops registrations made
    // before providedEmailS has emitted.
    val registerS = eventS.ofType<NoPassword.Event.Register>()
            .withLatestFrom(providedEmailS) { event, email -> AppEvent.User.Auth.Register(event.firstName, event.lastName, email, event.password) }
            .map { it to it.getParamsErrorOrNull() }

    // Starts empty so a state can be emitted before any Register arrives. A later valid Register
    // clears the error.
    val errorOrNullS: Observable<Optional<String>> = registerS
            .map { (_, errorOrNull) -> getOptional(errorOrNull) }
            .startWith(getOptional(null))

    val showProgressS = Observables.combineLatest(isBusyS, authInProgressS) { isBusy, authInProgress -> isBusy || authInProgress }

    // Emits no state until every one of the four inputs has emitted at least once.
    val stateS = Observables
            .combineLatest(providedEmailS, showProgressS, errorOrNullS, facebookLoginS) { email, showProgress, optional, isFacebookLogin ->
                NoPassword.State(showProgress, email, optional.component1(), if (isFacebookLogin) DI.translate(R.string.android_fb_registration) else null)
            }

    // Only registrations without an error reach the app event stream.
    val validRegisterS = registerS.filter { (_, errorOrNull) -> errorOrNull == null }
            .map { it.first }.map<AppEvent> { AppEvent.User.Auth.Register(it.firstName, it.lastName, it.email, it.password) }

    val facebookTokenEventS = eventS.ofType<NoPassword.Event.RequestFacebookToken>().map { AppEvent.User.Auth.RequestFacebookToken }

    val appEventS = validRegisterS
            .mergeWith(facebookTokenEventS)
            .mergeWith(eventS.ofType<NoPassword.Event.Back>()
                    .map { AppEvent.User.ChooseScreen(BACK) })

    return stateS to appEventS
}
