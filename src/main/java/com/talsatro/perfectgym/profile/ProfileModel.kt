/*
 * Turns profile-screen events and app-wide streams into a stream of profile states and a stream of
 * outgoing app events. The first overload reads its input streams from an AppModelOutput and
 * passes them to the second, which does the work. State comes from combining busy, guest, account,
 * feature-flag and selected-remote-account streams. Each user event maps to one AppEvent, and
 * choosing the activities, contracts or integrations screen also requests a refresh of the
 * matching data type.
 */
package com.talsatro.perfectgym.profile

import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.data.DataType
import com.talsatro.perfectgym.data.DbAccount
import com.talsatro.perfectgym.data.DbFeatureSetting
import com.talsatro.perfectgym.data.DynamicFeature
import com.talsatro.perfectgym.data.RemoteAccountDetails
import com.talsatro.perfectgym.data.isGuestS
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.enabled
import com.talsatro.perfectgym.util.optional
import com.talsatro.perfectgym.util.shareEventsForever
import com.talsatro.perfectgym.util.shareStatesForever

import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables

fun profileModelImpl(appModelOutput: AppModelOutput, eventS: Observable<Profile.Event>) =
    profileModelImpl(
        eventS,
        appModelOutput.isBusyS,
        appModelOutput.account.isGuestS(),
        appModelOutput.account.userAccountS,
        appModelOutput.settings.featureSettingsS,
        appModelOutput.appType.isUniversalS,
        appModelOutput.account.activeRemoteAccountsS)

/**
 * Returns a Pair whose first value is the state stream and whose second value is the merged
 * AppEvent stream.
 */
fun profileModelImpl(
    eventS: Observable<Profile.Event>,
    isBusyS: Observable<Boolean>,
    isGuestS: Observable<Boolean>,
    userAccountS: Observable<Optional<DbAccount>>,
    featureSettingsS: Observable<List<DbFeatureSetting>>,
    isUniversalS: Observable<Boolean>,
    activeRemoteAccountS: Observable<List<RemoteAccountDetails>>
): Pair<Observable<Profile.State>, Observable<AppEvent>> {

    // Goals count as enabled whenever the app is universal, even if the GOALS feature setting is
    // off. The startWith(false) lets this stream give combineLatest a value before both sources
    // have emitted.
    val goalsEnabledS: Observable<Boolean> = Observables.combineLatest(
        isUniversalS,
        featureSettingsS)
    { isUniversal, features -> isUniversal || features.enabled(DynamicFeature.GOALS) }
        .startWith(false)
        .shareStatesForever()

    // The startWith(false) treats products as disabled until the first feature settings arrive, so
    // state can still be built before then.
    val productsEnabledS = featureSettingsS
        .map { it.enabled(DynamicFeature.PAYMENTS_PRODUCTS) }
        .startWith(false)

    // Takes the first account flagged as selected, then its remoteId. For example, accounts [A
    // unselected, B selected with remoteId 7] give Optional(7), and a list with none selected
    // gives an empty Optional.
    val selectedRemoteAccountIdS = activeRemoteAccountS
        .map { accounts -> accounts.firstOrNull { it.isSelected }.optional }
        .map { it.value?.remoteId.optional }

    val sharedSelectedRemoteAccountIdS = selectedRemoteAccountIdS.shareStatesForever()

    // combineLatest emits nothing until each of the six streams has emitted once. After that, any
    // change in one of them builds a new State.
    val stateS = Observables.combineLatest(
        isBusyS,
        isGuestS,
        userAccountS,
        productsEnabledS,
        goalsEnabledS,
        sharedSelectedRemoteAccountIdS) {
        // The parenthesised parameters destructure each Optional through its component1(), so
        // State gets that component rather than the wrapper.
        isBusy: Boolean, isGuest: Boolean, (userAccount): Optional<DbAccount>,
        isPaymentsEnabled: Boolean, areGoalsEnabled: Boolean, (remoteId): Optional<Long> ->
        Profile.State(isBusy, isGuest, userAccount, isPaymentsEnabled, areGoalsEnabled, remoteId)
    }

    val showTermsS = eventS
        .ofType(Profile.Event.ShowTerms::class.java)
        .map { AppEvent.User.ShowTerms }

    val reportProblemS = eventS
        .ofType(Profile.Event.ReportProblem::class.java)
        .map { AppEvent.User.ReportProblem }

    val logoutS = eventS
        .ofType(Profile.Event.Logout::class.java)
        .map { AppEvent.User.Auth.Logout }

    val chooseScreenS = eventS
        .ofType(Profile.Event.ChooseScreen::class.java)
        .map { AppEvent.User.ChooseScreen(it.screen) }

    // The same ChooseScreen event also reaches chooseScreenS. Choosing one of these three screens
    // therefore yields both a ChooseScreen and a Refresh event.
    val activitiesUpdateS = mapScreenToDataUpdate(eventS, Screen.ACTIVITIES, DataType.Activities).shareEventsForever()
    val remoteAccountsUpdateS = mapScreenToDataUpdate(eventS, Screen.CONTRACTS, DataType.RemoteAccounts).shareEventsForever()
    val trackingServicesUpdateS = mapScreenToDataUpdate(eventS, Screen.INTEGRATIONS, DataType.TrackingServices).shareEventsForever()

    val updateDataS = Observable.mergeArray(
        activitiesUpdateS,
        remoteAccountsUpdateS,
        trackingServicesUpdateS)
        .map { AppEvent.User.Refresh(it) }
        .shareEventsForever()

    return stateS to Observable.mergeArray(
        showTermsS,
        reportProblemS,
        logoutS,
        chooseScreenS,
        updateDataS)
}

/**
 * Emits the given DataType once for each ChooseScreen event whose screen equals the given screen,
 * and ignores all other events.
 */
private fun mapScreenToDataUpdate(
    eventS: Observable<Profile.Event>,
    screen: Screen,
    type: DataType) = eventS
    .ofType(Profile.Event.ChooseScreen::class.java)
    .filter { it.screen == screen }
    .map { type }
