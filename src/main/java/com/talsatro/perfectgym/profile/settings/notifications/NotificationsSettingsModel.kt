/*
 * Builds the notifications settings model as a pair of state and app-event streams. Settings from
 * the app and locally toggled copies feed one BehaviorRelay, which therefore always holds the
 * latest version. State combines that relay with the in-progress flag. A save event emits the
 * relay's current settings as an update request, so toggles only leave the screen on save.
 */
package com.talsatro.perfectgym.profile.settings.notifications

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.data.DbAccountNotificationsSettings
import com.talsatro.perfectgym.profile.settings.notifications.NotificationsSettings.Event
import com.talsatro.perfectgym.profile.settings.notifications.NotificationsSettings.Event.ChangeSettingEvent
import com.talsatro.perfectgym.profile.settings.notifications.NotificationsSettings.Event.UpdateAccountSettingsEvent
import com.talsatro.perfectgym.profile.settings.notifications.NotificationsSettings.State
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.filterNotNull
import com.talsatro.perfectgym.util.mapToLatestFrom
import com.talsatro.perfectgym.util.optional
import com.talsatro.perfectgym.util.subscribeForever
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.Observables

/**
 * Convenience overload that pulls both input streams from the app's settings output.
 */
fun notificationsSettingsModelImpl(
    appModelOutput: AppModelOutput,
    eventS: Observable<Event>
): Pair<Observable<State>, Observable<AppEvent>> {
    val input = appModelOutput.settings
    return notificationsSettingsModelImpl(
        input.notificationsSettingsS, input.notificationsSettingsInProgressS, eventS
    )
}

fun notificationsSettingsModelImpl(
    accountNotificationsSettingsS: Observable<Optional<DbAccountNotificationsSettings>>,
    accountSettingsInProgressS: Observable<Boolean>,
    eventS: Observable<Event>
): Pair<Observable<State>, Observable<AppEvent>> {

    // Starts with an empty Optional so combineLatest can emit a state with null settings as soon
    // as the in-progress flag arrives.
    val accountNotificationsSettingsSRelay =
        BehaviorRelay.createDefault<Optional<DbAccountNotificationsSettings>>(null.optional)
    // Unwrapped non-null settings; toggles or saves sent before any settings exist are dropped by
    // withLatestFrom.
    val settingsFromStateS = accountNotificationsSettingsSRelay.filterNotNull()
    // Toggled settings are fed back into the relay alongside the ones coming from the app
    val changedAccountSettingsS = eventS.ofType(ChangeSettingEvent::class.java)
        .withLatestFrom(settingsFromStateS,
            BiFunction { event: ChangeSettingEvent, settings: DbAccountNotificationsSettings ->
                settings.changeSetting(event.item).optional
            })
    // Any later emission from the app replaces local toggles not yet saved.
    Observable.merge(accountNotificationsSettingsS, changedAccountSettingsS)
        .subscribeForever(accountNotificationsSettingsSRelay)

    val stateS = Observables.combineLatest(
        accountNotificationsSettingsSRelay,
        accountSettingsInProgressS
    ) { settings, isInProgress -> State(settings.value, isInProgress) }
    // Sends the toggled settings, not the app's last copy.
    val settingsEventS = eventS.ofType(UpdateAccountSettingsEvent::class.java)
            .mapToLatestFrom(settingsFromStateS).map<AppEvent> { AppEvent.User.Settings.UpdateNotifications(it) }

    return stateS to settingsEventS
}

/**
 * Flips exactly one flag per item and leaves the rest unchanged; for example, CLUB with
 * isClubNotificationsActive true gives a copy with it false.
 */
fun DbAccountNotificationsSettings.changeSetting(item: Item) = when (item) {
    Item.CLUB -> copy(isClubNotificationsActive = !isClubNotificationsActive)
    // CLASSES is stored as the bookings flag, and GOAL as the club games and goals flag.
    Item.CLASSES -> copy(isBookingsNotificationsActive = !isBookingsNotificationsActive)
    Item.GOAL -> copy(isClubGamesAndGoalsNotificationsActive = !isClubGamesAndGoalsNotificationsActive)
    Item.DEALS -> copy(isDealsAndOffersNotificationsActive = !isDealsAndOffersNotificationsActive)
    Item.EMAIL -> copy(isEmailNotificationsActive = !isEmailNotificationsActive)
    Item.SMS -> copy(isSmsNotificationsActive = !isSmsNotificationsActive)
}
