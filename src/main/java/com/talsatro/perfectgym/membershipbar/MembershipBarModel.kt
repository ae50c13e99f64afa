/*
 * Works out what the membership bar should show from two things: whether the user's email is
 * confirmed and whether a membership is selected. Presses of its button become a
 * ValidateUserProfile request. The first overload only takes the two streams out of AppModelOutput
 * and hands them to the second.
 */
package com.talsatro.perfectgym.membershipbar

import com.talsatro.perfectgym.account.mapToSelectedCompanyId
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppEvent.User.Account.ValidateUserProfile
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.data.DbAccount
import com.talsatro.perfectgym.data.RemoteAccountDetails
import com.talsatro.perfectgym.membershipbar.MembershipBar.Event
import com.talsatro.perfectgym.membershipbar.MembershipBar.State
import com.talsatro.perfectgym.util.Optional
import io.reactivex.Observable
import io.reactivex.functions.BiFunction

fun membershipBarModelImpl(
    appModelOutput: AppModelOutput,
    eventS: Observable<Event>
): Pair<Observable<State>, Observable<AppEvent>> {
    return membershipBarModelImpl(
        appModelOutput.account.activeRemoteAccountsS,
        appModelOutput.account.userAccountS,
        eventS
    )
}

fun membershipBarModelImpl(
    remoteAccountsS: Observable<List<RemoteAccountDetails>>,
    userAccountS: Observable<Optional<DbAccount>>,
    eventS: Observable<Event>
): Pair<Observable<State>, Observable<AppEvent>> {

    val isMembershipSelectedS = remoteAccountsS.mapToSelectedCompanyId().map { it.value != null }
    // An absent account counts as an unconfirmed email.
    val isEmailConfirmedS = userAccountS.map { it.value?.isEmailConfirmed ?: false }
    // combineLatest emits nothing until both inputs have emitted once. After that it emits again
    // on every new value from either input.
    val aggregatedS =
        Observable.combineLatest(isMembershipSelectedS, isEmailConfirmedS, BiFunction { isMembershipSelected: Boolean, isEmailConfirmed: Boolean ->
            when {
                // An unconfirmed email takes precedence over a missing membership. With both false
                // the state is EmailNotConfirmed, and the bar is Hidden only when both are true.
                !isEmailConfirmed -> State.EmailNotConfirmed
                !isMembershipSelected-> State.MembershipNotSelected
                else -> State.Hidden
            }
        })
    val eventsS = eventS.ofType(Event.ButtonClick::class.java)
    // Every ButtonClick becomes ValidateUserProfile, and ofType drops any other Event. The state
    // stream and the event stream do not depend on each other.
    return aggregatedS to eventsS.map { ValidateUserProfile }
}
