/*
 * Turns welcome-screen clicks into app events, and turns online-join results plus a loading flag
 * into screen states. The first overload only pulls both streams out of AppModelOutput. The second
 * does the work and returns the state stream paired with the app-event stream.
 */
package com.talsatro.perfectgym.welcome

import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.ofType

fun welcomeModelImpl(appModelOutput: AppModelOutput, eventS: Observable<Welcome.Event>): Pair<Observable<Welcome.State>, Observable<AppEvent>> {
    val onlineJoinS = appModelOutput.onlineJoin.onlineJoinS
    val isLoadingS = appModelOutput.onlineJoin.isOnlineJoinLoadingS
    return welcomeModelImpl(onlineJoinS, isLoadingS, eventS)
}

fun welcomeModelImpl(onlineJoinS: Observable<ApiResult<String>>, isLoadingS: Observable<Boolean>, eventS: Observable<Welcome.Event>): Pair<Observable<Welcome.State>, Observable<AppEvent>> {
    // Each click type maps to exactly one app event: ChooseLogin requests the login screen, and
    // JoinOnline carries the URL the screen captured.
    val loginS = eventS.ofType(Welcome.Event.ChooseLogin::class.java)
        .map { AppEvent.User.ChooseScreen(Screen.LOGIN) }
    val joinS = eventS.ofType(Welcome.Event.JoinOnline::class.java)
        .map { AppEvent.User.Auth.JoinOnline(it.url) }

    // combineLatest emits only after both a Success result and a loading value have arrived, and
    // non-Success results are dropped. startWith seeds an empty, still-loading state so that scan
    // has a predecessor. For example, the seed (null, loading) followed by (url "u", not loading)
    // yields fadeOutSpinner true and fadeInRegisterButton true, while repeating that same state
    // yields both false.
    val screenS = Observables.combineLatest(onlineJoinS.ofType<ApiResult.Success<String>>(), isLoadingS, { success, isLoading ->
        Welcome.State(success.data, isLoading)
    })
        .startWith(Welcome.State(null))
        .scan { lastState, nextState ->
            nextState.copy(
                fadeOutSpinner = lastState.isOnlineJoinLoading && !nextState.isOnlineJoinLoading,
                fadeInRegisterButton = lastState.url.isNullOrBlank() && !nextState.url.isNullOrBlank()
            )
        }

    val eventsS = Observable.merge<AppEvent>(loginS, joinS)
    return screenS to eventsS
}
