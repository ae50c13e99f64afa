/*
 * Tests the classes model on its own with RxJava streams, and no screens. Every input is a fixed
 * stream except two: the user events, and the chosen class's details. The details start empty.
 * When the model emits the event asking for a class's details for booking, the subscriber pushes
 * those details back at once, so they arrive before onNext returns. The test then requires exactly
 * one booking confirmation, for class 142.
 */
package com.talsatro.perfectgym.classes

import android.app.Application
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.Module
import com.talsatro.perfectgym.classes.booking.ClassesBookingFlow
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.ClassesFilter
import com.talsatro.perfectgym.data.DbClassReminderDialogSettings
import com.talsatro.perfectgym.data.DbFavouritesSettings
import com.talsatro.perfectgym.data.FullClassesDetails
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.optional
import com.talsatro.perfectgym.util.shareStatesForever
import io.reactivex.Observable
import io.reactivex.rxkotlin.ofType
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId

/** The schedule's booking rule: a tap on Sign up waits for the chosen class's details, then asks. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ClassesModelTest {

    /**
     * Only the id varies between calls; the rest is a fixed class on 2030-05-10 from 18:00 to
     * 19:00.
     */
    private fun details(id: Long) = FullClassesDetails(id, "2030-05-10T18:00:00", "2030-05-10T19:00:00", 10, 10, 5, null, null,
        null, null, 11, 0.0, 0, "City Centre", "Zumba", null, null, 1, null, true, null, null, false, null, null, false)

    @Test
    fun `one tap asks once, even when the chosen class's details load at once`() {
        // Fixes the time zone so the fixed times in the fixture read the same on any machine.
        DI.provideTimeZoneId = { ZoneId.of("Europe/Warsaw") }
        val events = PublishSubject.create<Classes.Event>()
        // The class starts as an empty Optional, so the model has no chosen class until the
        // subscriber below supplies one.
        val chosen = BehaviorSubject.createDefault(Optional<FullClassesDetails>(null))
        // The model returns its state stream and its app-event stream as a pair.
        val (states, appEvents) = classesModelImpl(
            events, Observable.just(Instant.parse("2030-05-10T12:00:00Z")), Observable.just(emptyList()),
            Observable.just(emptyList()), Observable.just(ClassesFilter()), Observable.just(emptyList()),
            chosen.shareStatesForever(), Observable.just(Module.CLASSES), Observable.just(false), Observable.just(emptyList()),
            Observable.just(Optional(null)), Observable.just(false), Observable.just(Optional(null)), Observable.just(emptyList()),
            Observable.just(false), Observable.just(false), Observable.just(DbClassReminderDialogSettings(true)),
            Observable.just(DbFavouritesSettings()), Observable.just(emptySet()), Observable.just(emptySet()),
            Observable.just(false), Observable.just(Optional(null)), Observable.just(false), Schedulers.computation()
        )
        // The app's model loads the chosen class's details; here they come before the call returns.
        appEvents.ofType<AppEvent.User.Classes.ChooseClassesDetailsForBooking>().subscribe { chosen.onNext(details(it.classesId).optional) }
        // Only the confirmation states of the booking flow are recorded.
        val asked = states.map { it.bookingFlowState }.ofType<ClassesBookingFlow.State.BookConfirmation>().test()

        // This single start-booking event is the one tap the test name refers to.
        events.onNext(Classes.Event.StartBooking(142))

        asked.awaitCount(1)
        // The list must hold exactly one confirmation, for class 142; a second confirmation
        // already received would fail the test.
        assertEquals(listOf(142L), asked.values().map { it.details.id })
    }
}
