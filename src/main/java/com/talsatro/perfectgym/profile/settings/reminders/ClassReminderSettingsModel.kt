/*
 * Turns the user's period choices and the stored notification settings into a screen state and
 * into events that save notification settings. Period selections and periods read from the stored
 * settings are merged into one period stream. Whichever of the two emitted last decides the
 * period. That period builds the checkable items, which are combined with the in-progress flag
 * into the state. A save event takes the current period and writes it into the latest stored
 * settings.
 */
package com.talsatro.perfectgym.profile.settings.reminders

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.data.ClassReminderPeriod
import com.talsatro.perfectgym.data.DbAccountNotificationsSettings
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.filterNotNull
import com.talsatro.perfectgym.util.mapToLatestFrom
import com.talsatro.perfectgym.util.optional
import com.talsatro.perfectgym.util.pairWithLatestFrom
import com.talsatro.perfectgym.util.shareStatesForever
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables

typealias ClassRemindersSettingsModel = Pair<Observable<ClassReminder.State>, Observable<AppEvent>>

fun classRemindersSettingsModel(
    appModelOutput: AppModelOutput,
    eventS: Observable<ClassReminder.Event>
): ClassRemindersSettingsModel = classRemindersSettingsModelImpl(
    eventS,
    appModelOutput.settings.notificationsSettingsS,
    appModelOutput.settings.notificationsSettingsInProgressS
)

fun classRemindersSettingsModelImpl(
    eventS: Observable<ClassReminder.Event>,
    notificationsSettingsS: Observable<Optional<DbAccountNotificationsSettings>>,
    inProgressS: Observable<Boolean>
): ClassRemindersSettingsModel {
    val selectedPeriodS =
        eventS.ofType(ClassReminder.Event.PeriodSelected::class.java).map { event -> event.period.optional }
    val periodFromDbS = notificationsSettingsS.map { settings -> settings.value.toOptionalPeriod() }

    // Both the item list and the save path read this one period stream, so the saved period is the
    // one the list shows as checked.
    val periodS = Observable.merge(selectedPeriodS, periodFromDbS).shareStatesForever()
    val itemsS = periodS.map { period -> period.value.createItems() }

    // No state is emitted until both the items and the in-progress flag have produced a value;
    // after that, a change in either re-emits the state.
    val stateS = Observables.combineLatest(itemsS, inProgressS) { items, inProgress ->
        ClassReminder.State(items, inProgress)
    }

    // Only the reminder flag and the minutes are replaced in the stored settings; every other
    // field is kept by the copy.
    val appEventS: Observable<AppEvent> = eventS.ofType(ClassReminder.Event.SavePeriod::class.java)
        .mapToLatestFrom(periodS)
        .map { periodOptional -> periodOptional.value.toClassReminderSettings() }
        .pairWithLatestFrom(notificationsSettingsS.filterNotNull())
        .map { (settings, dbSettings) ->
            dbSettings.copy(
                isClassReminderActive = settings.isClassRemainderActive,
                minutesBeforeClassReminderConfiguration = settings.minutesBefore
            )
        }
        .map { AppEvent.User.Settings.UpdateNotifications(it) }

    return stateS to appEventS
}

/**
 * NONE and null both give (false, -1). Any other period gives true and that period's own minutes;
 * a 15-minute period gives (true, 15).
 */
fun ClassReminderPeriod?.toClassReminderSettings(): ClassReminderSettings =
    this?.takeIf { it != ClassReminderPeriod.NONE }?.let {
        ClassReminderSettings(true, it.minutes)
    } ?: ClassReminderSettings(false, -1)

/**
 * One item is built per enum value, in declaration order. At most one item is selected, and a null
 * period selects none.
 */
private fun ClassReminderPeriod?.createItems() = ClassReminderPeriod.values().map {
    ClassReminderItem(it, isSelected = it == this)
}
