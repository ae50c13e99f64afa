/*
 * Turns login screen events and app-wide auth streams into a Login.State stream for the screen and
 * an AppEvent stream for the app. The first overload picks its inputs out of AppModelOutput, and
 * the second does the work. Emails are validated locally. Valid ones become EmailProvided app
 * events, and errors feed the state's error text.
 */
package com.talsatro.perfectgym.login.email

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.data.getEmailValidationErrorOrNull
import com.talsatro.perfectgym.util.getOptional
import com.talsatro.perfectgym.util.shareEventsForever
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.ofType

fun emailModelImpl(appModelOutput: AppModelOutput, eventS: Observable<Login.Event>): Pair<Observable<Login.State>, Observable<AppEvent>> =
        emailModelImpl(
                isBusyS = appModelOutput.isBusyS,
                authInProgressS = appModelOutput.auth.authInProgressS,
                onlineJoinS = appModelOutput.onlineJoin.onlineJoinS,
                showOnlineJoinPopupS = appModelOutput.showOnlineJoinPopupS,
                emailErrorS = appModelOutput.auth.emailErrorS,
                eventS = eventS
        )

fun emailModelImpl(
        isBusyS: Observable<Boolean>,
        authInProgressS: Observable<Boolean>,
        onlineJoinS: Observable<ApiResult<String>>,
        showOnlineJoinPopupS: Observable<Unit>,
        emailErrorS: Observable<String>,
        eventS: Observable<Login.Event>
): Pair<Observable<Login.State>, Observable<AppEvent>> {
    val emailProvidedS = eventS
            .ofType(Login.Event.EmailProvided::class.java)
    val emailWithValidationS = emailProvidedS
            .map { event -> event.email to event.email.getEmailValidationErrorOrNull() }
    // Local validation errors and server email errors share one slot, where the latest of either
    // wins. The starting wrapped null lets state emit before any email arrives.
    val showErrorS = emailWithValidationS.map { it.second.getOptional() }
            .mergeWith(emailErrorS.map { it.getOptional() })
            .startWith(null.getOptional())
    val onLineJoinSuccessS = onlineJoinS.ofType<ApiResult.Success<String>>()
    // Only successful join results give a URL. The empty-string start keeps combineLatest from
    // waiting on one.
    val onLineJoinUrlS = onLineJoinSuccessS
            .map { successResult -> successResult.data }
            .startWith("")
    // The state is in progress when either busy or auth-in-progress is true, and it emits only
    // after every source has emitted once.
    val stateS = Observables
            .combineLatest(
                    Observables.combineLatest(
                            isBusyS,
                            authInProgressS,
                            { isBusy, authInProgress -> isBusy || authInProgress }
                    ),
                    showErrorS,
                    onLineJoinUrlS,
                    { inProgress, (showErrorMessage), url -> Login.State(isInProgress = inProgress, errorText = showErrorMessage, url = url) }
            )

    // Each popup signal re-emits the latest state with the popup flag set, and is dropped if no
    // state exists yet.
    val openPopupS = showOnlineJoinPopupS.withLatestFrom(stateS, BiFunction<Unit, Login.State, Login.State> { _, state -> state.copy(showOnlineJoinPopup = true) })

    val stateWithPopupS = stateS.mergeWith(openPopupS)
    // Emails whose validation returns null pass; any with an error stop here and only show via
    // showErrorS.
    val emailSetAppEventS = emailWithValidationS
            .filter { it.second == null }
            .map { AppEvent.User.Auth.EmailProvided(it.first) }
    val chooseJoinOnlineS = eventS.ofType(Login.Event.ChooseJoinOnline::class.java)
    val joinOnlineS = chooseJoinOnlineS.map { AppEvent.User.Auth.JoinOnline(it.url) }
    val sharedJoinOnlineAppEventS = joinOnlineS.shareEventsForever()
    val requestFacebookTokenS = eventS.ofType(Login.Event.RequestFacebookToken::class.java)
    val requestFacebookTokenAppEventS = requestFacebookTokenS.map { AppEvent.User.Auth.RequestFacebookToken }
    val appEventS = Observable.merge(
            emailSetAppEventS,
            requestFacebookTokenAppEventS,
            sharedJoinOnlineAppEventS)
            .cast(AppEvent::class.java)
    return stateWithPopupS to appEventS
}
