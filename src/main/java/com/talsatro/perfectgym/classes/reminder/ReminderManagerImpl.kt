/*
 * Keeps class reminders in the database and their system alarms in step. Each database change runs
 * on the injected scheduler, and the alarm is touched only after that change completes.
 * addReminder and recreateReminders both go through doAddReminder, which saves the reminder and
 * then sets its alarm. cancelReminder deletes the reminder and then cancels its alarm. Every
 * subscription is added to one shared CompositeDisposable, so each call returns at once and its
 * work finishes later.
 */
package com.talsatro.perfectgym.classes.reminder

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.data.DbClassReminder
import com.talsatro.perfectgym.db.PerfectGymDb
import com.talsatro.perfectgym.util.getAlarmTime
import com.talsatro.perfectgym.util.log
import com.talsatro.perfectgym.util.toLocalDateTime

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy

import org.threeten.bp.Instant

class ReminderManagerImpl(
        private val db: PerfectGymDb,
        private val reminderSystemUtils: ReminderSystemUtils,
        private val scheduler: Scheduler)
    : ReminderManager {

    private val disposables = CompositeDisposable()

    override fun addReminder(reminder: DbClassReminder, now: Instant) {
        // A reminder is dropped silently unless its alarm time in epoch millis is strictly after
        // now, so an alarm at 1000 with now at 1000 adds nothing.
        if (reminder.getAlarmTime() > now.toEpochMilli()) doAddReminder(reminder)
    }

    /**
     * The alarm is cancelled only after the delete succeeds; if the delete fails, only a log line
     * is written and the alarm stays set.
     */
    override fun cancelReminder(reminder: DbClassReminder) =
            db.deleteDbClassReminder(reminder)
                    .observeOn(scheduler)
                    .subscribeOn(scheduler)
                    .subscribeBy(
                            onError = { log("cancelReminder.error") },
                            onComplete = { reminderSystemUtils.cancelAlarm(reminder) })
                    .let(disposables::plusAssign)

    override fun cancelAllReminders() {
        db.loadDbClassReminders()
                .flatMapObservable { Observable.fromIterable(it) }
                .flatMapCompletable { reminder -> Completable.fromAction { cancelReminder(reminder) } }
                .subscribeOn(scheduler)
                .observeOn(scheduler)
                .subscribeBy(
                        onError = { log("cancelAllReminders.error") },
                        onComplete = {})
                .let(disposables::plusAssign)
    }

    override fun recreateReminders(now: Instant) {
        db.loadDbClassReminders()
                .subscribeOn(scheduler)
                .observeOn(scheduler)
                .subscribeBy(
                        onError = { log("recreateReminders.error") },
                        onSuccess = { doRecreateReminders(it, now) })
                .let(disposables::plusAssign)
    }

    private fun doRecreateReminders(reminders: List<DbClassReminder>, now: Instant) {
        // The split uses the class start time, not the alarm time. A class starting strictly after
        // now, read in the zone from DI, is saved again and its alarm is set. Every other class is
        // deleted and its alarm cancelled.
        val remindersToAdd = reminders.filter { it.startTime.toLocalDateTime().isAfter(now.toLocalDateTime(DI.provideTimeZoneId())) }
        val remindersToCancel = reminders - remindersToAdd

        remindersToAdd.forEach { doAddReminder(it) }
        remindersToCancel.forEach { cancelReminder(it) }
    }

    /**
     * The alarm is set only after the save completes; if the save fails, nothing happens and no
     * alarm is set.
     */
    private fun doAddReminder(reminder: DbClassReminder) =
            db.saveDbClassReminder(reminder)
                    .subscribeOn(scheduler)
                    .observeOn(scheduler)
                    .subscribeBy(
                            onError = { },
                            onComplete = { reminderSystemUtils.setAlarm(reminder) })
                    .let(disposables::plusAssign)


}
