package com.talsatro.perfectgym.profile.settings.reminders

import com.talsatro.perfectgym.appresult.DbLoadResult
import com.talsatro.perfectgym.appresult.Failure
import com.talsatro.perfectgym.data.ClassReminderPeriod
import com.talsatro.perfectgym.data.ClassReminderPeriod.NONE
import com.talsatro.perfectgym.data.ClassRemindersAppOutput
import com.talsatro.perfectgym.data.ClassesDetails
import com.talsatro.perfectgym.data.ClassesFilter
import com.talsatro.perfectgym.data.DbAccountNotificationsSettings
import com.talsatro.perfectgym.data.DbClassBooking
import com.talsatro.perfectgym.data.DbClassReminder
import com.talsatro.perfectgym.data.Reminder
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.filterNotNull
import com.talsatro.perfectgym.util.getOptional
import com.talsatro.perfectgym.util.mapToLatestFrom
import com.talsatro.perfectgym.util.shareEventsForever
import com.talsatro.perfectgym.util.shareStatesForever
import com.talsatro.perfectgym.util.toPeriod
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.ofType
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

fun classRemindersAppModel(
    bookingS: Observable<List<DbClassBooking>>,
    notificationsSettingsS: Observable<Optional<DbAccountNotificationsSettings>>,
    dbLoadClassesDetails: (ClassesFilter) -> Single<List<ClassesDetails>>,
    dbChangeS: Observable<Unit>,
    scheduler: Scheduler = Schedulers.computation()
): ClassRemindersAppModelOutput {
    // A missing settings record maps to an empty Optional, which still counts as a change and
    // cancels all reminders.
    val periodS = notificationsSettingsS.map { it.value.toOptionalPeriod() }.distinctUntilChanged().shareStatesForever()
    val bookingsToSetReminderS = bookingS.map { list -> list.filter { !it.isCanceled } }
        .distinctUntilChanged()
        .shareStatesForever()
    // NONE is kept here so switching reminders off replaces the reminder list with an empty one,
    // while cancelAllRemindersCommandS clears the scheduled ones.
    val periodToChangeS = periodS.filterNotNull().shareStatesForever()

    // Empty booking lists are dropped here and again after mapping, so no load runs without booked
    // classes.
    val loadClassesDetailsTriggerS = Observable.merge(
        bookingsToSetReminderS.filter { it.isNotEmpty() },
        periodS,
        dbChangeS)
    val loadClassesDetailsTriggerMappedS = loadClassesDetailsTriggerS
        .mapToLatestFrom(bookingsToSetReminderS)
        .map { list -> list.map { it.classesId } }
        .filter { it.isNotEmpty() }
    val loadClassesResultS = loadClassesDetails(loadClassesDetailsTriggerMappedS, dbLoadClassesDetails).shareStatesForever()
    val classesDetailsS = loadClassesResultS.ofType<DbLoadResult.Success<List<ClassesDetails>>>()
        .map { it.data }
        .distinctUntilChanged()
        .shareStatesForever()

    // Any change of period, bookings or class details clears all scheduled reminders
    val cancelAllRemindersCommandS = Observable.merge(
        periodS,
        bookingS,
        classesDetailsS
    )
        .map { Reminder.CancelAllReminders }
        .shareEventsForever()

    // Emits only once bookings, details and a period have all arrived, then re-emits the whole
    // reminder list on each change; a NONE period gives no reminders. The 500 ms delay lets the
    // matching CancelAllReminders from the same change go out first.
    val createReminderCommandS = Observables.combineLatest(
        bookingsToSetReminderS,
        classesDetailsS,
        periodToChangeS,
        { bookings, details, period ->
            if (period == NONE) emptyList<DbClassReminder>() else createReminderDetails(bookings, details, period)
        })
        .delay(500, TimeUnit.MILLISECONDS, scheduler)
        .flatMapIterable { it }
        .map { Reminder.AddReminder(it) }
        .shareEventsForever()

    // Only load failures are surfaced; successes feed the commands.
    val failureS = loadClassesResultS
        .ofType<DbLoadResult.Failure<List<ClassesDetails>>>()
        .cast(com.talsatro.perfectgym.appresult.Failure::class.java)

    val appCommandS = Observable.merge(
        cancelAllRemindersCommandS,
        createReminderCommandS
    )

    val appModelOutput = ClassRemindersAppOutput(
        failureS
    )

    return ClassRemindersAppModelOutput(appModelOutput, appCommandS)
}

fun createReminderDetails(
    bookings: List<DbClassBooking>,
    classesDetails: List<ClassesDetails>,
    period: ClassReminderPeriod
): List<DbClassReminder> {
    // Bookings whose class is absent from the loaded details get no reminder. Two bookings of one
    // class each get their own reminder with the same class data.
    return bookings.map { it.id to classesDetails.find { classesDetails -> classesDetails.id == it.classesId } }
        .filter { it.second != null }
        .map { it.first to it.second!! }
        .map { DbClassReminder(it.first, it.second.startDate, it.second.clubName, it.second.name, it.second.clubZone, period) }
}

/**
 * Every trigger reloads the full unfiltered class list with ClassesFilter(); the booked ids only
 * gate whether a load happens. A failed load emits a Failure and later triggers still load.
 */
fun loadClassesDetails(
    triggerS: Observable<List<Long>>,
    dbLoadClassesDetails: (ClassesFilter) -> Single<List<ClassesDetails>>
): Observable<DbLoadResult<List<ClassesDetails>>> =
    triggerS.flatMapSingle {
        dbLoadClassesDetails(ClassesFilter())
            .map<DbLoadResult<List<ClassesDetails>>> { DbLoadResult.Success(it) }
            .onErrorReturn { DbLoadResult.Failure(it) }
    }

/**
 * Null settings give an empty Optional rather than a period.
 */
fun DbAccountNotificationsSettings?.toOptionalPeriod(): Optional<ClassReminderPeriod> =
    this?.run { ClassReminderSettings(isClassReminderActive, minutesBeforeClassReminderConfiguration).toPeriod().getOptional() }
        ?: null.getOptional()
