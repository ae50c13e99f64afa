/*
 * Turns booking UI events into a stream of dialog states and a stream of book or unbook app
 * events. A start event becomes a confirmation state for non-guests and a not-allowed state for
 * guests. A confirming answer to a confirmation becomes an app event, which also sets the
 * in-progress state. Once progress settles, a summary is built from the last booking result, the
 * matching start details and the latest bookings list. Each prompt listens only for the first
 * Answer that follows it.
 */
package com.talsatro.perfectgym.classes.booking

import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.classes.booking.ClassesBookingFlow.Event
import com.talsatro.perfectgym.classes.booking.ClassesBookingFlow.State
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.ClassBookingInfo
import com.talsatro.perfectgym.data.DbClassBooking
import com.talsatro.perfectgym.data.FullClassesDetails
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.afterEachOneInOrderS
import com.talsatro.perfectgym.util.filterByOther
import com.talsatro.perfectgym.util.filterNotNull
import com.talsatro.perfectgym.util.mapToLatestFrom
import com.talsatro.perfectgym.util.pairWithLatestFrom
import com.talsatro.perfectgym.util.whenChanging

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.rxkotlin.ofType
import io.reactivex.schedulers.Schedulers

fun classesBookingFlowModel(
    eventS: Observable<Event>,
    isUserAGuestS: Observable<Boolean>,
    isBookingInProgressS: Observable<Boolean>,
    lastBookingResultS: Observable<Optional<FetchDataResult<ClassBookingInfo>>>,
    bookingsS: Observable<List<DbClassBooking>>,
    scheduler: Scheduler = Schedulers.computation()
): Pair<Observable<State>, Observable<AppEvent.User.Classes>> {
    // Booking is allowed exactly when the user is not a guest; this gates both start paths below.
    val isBookingAllowedS = isUserAGuestS.map { !it }

    val startBookingS = eventS.ofType<Event.StartBooking>()
    val startBookingDetailsS = startBookingS
        .filterByOther(isBookingAllowedS)
        .map { it.details }

    val bookConfirmationS = startBookingDetailsS.map { details -> State.BookConfirmation(details) }

    val startUnbookingS = eventS.ofType<Event.StartUnbooking>()
    val startUnbookingDetailsS = startUnbookingS
        .filterByOther(isBookingAllowedS)
        .map { it.details }

    val unbookConfirmationS = startUnbookingDetailsS.map { details -> State.UnbookConfirmation(details) }

    // Both start kinds reach this path; gating by isUserAGuestS limits it to guests, so a
    // non-guest's start yields a confirmation instead.
    val startNotAllowedS = eventS.filter { event ->
        event is Event.StartBooking || event is Event.StartUnbooking
    }
    val notAllowedConfirmationS = startNotAllowedS
        .filterByOther(isUserAGuestS)
        .map { State.NotAllowedConfirmation }

    val answerS = eventS.ofType<Event.Answer>()

    // switchMapMaybe drops the wait on an older prompt when a newer start arrives. Only the first
    // Answer counts, and a declining one completes empty, so nothing is emitted.
    val bookAppEventS = startBookingDetailsS
        .switchMapMaybe { details ->
            answerS
                .firstElement()
                .filter { it.confirm }
                .map { details.id }
        }
        .map { AppEvent.User.Classes.Book(classesId = it) }

    // A confirmed unbook whose bookingId is null is removed by the filter below before the map, so
    // the !! there never sees null.
    val unbookAppEventS = startUnbookingDetailsS
        .switchMapMaybe { details ->
            answerS
                .firstElement()
                .filter { it.confirm }
                .map { details.id to details.bookingId }
        }
        .filter { it.second != null }
        .map { (classId, bookingId) -> AppEvent.User.Classes.Unbook(classesId = classId, bookingId = bookingId!!) }

    val bookingAppEventsS = Observable.merge(bookAppEventS, unbookAppEventS)
    // Each dispatched book or unbook event immediately shows the in-progress state.
    val inProgressS = bookingAppEventsS.map { State.InProgress }

    val isBookingInProgressChangeS = isBookingInProgressS.whenChanging(true, false)

    val lastBookingResultNotNullS = lastBookingResultS.filterNotNull()

    val startDetailsS = Observable.merge(startBookingDetailsS, startUnbookingDetailsS)
    // Each non-empty booking result is paired with the details from the most recent start, whether
    // book or unbook, for the summary.
    val resultWithDetailsS = lastBookingResultNotNullS.pairWithLatestFrom(startDetailsS)

    // Summary appears once an in-progress booking finishes (progress flag goes from true to false)
    val afterBookingSummaryS =
        afterEachOneInOrderS(inProgressS, isBookingInProgressChangeS, scheduler)
        .mapToLatestFrom(resultWithDetailsS)
        .withLatestFrom(bookingsS) { (result, details), bookings -> createSummary(result, details, bookings) }

    // Idle follows the first answer after a summary, the first answer after a not-allowed state,
    // or any declining answer. startWith gives subscribers an initial Idle.
    val idleS = Observable
        .merge(
            afterBookingSummaryS.switchMapMaybe { answerS.firstElement() },
            notAllowedConfirmationS.switchMapMaybe { answerS.firstElement() },
            answerS.filter { !it.confirm }
        )
        .map<State> { State.Idle }
        .startWith(State.Idle)

    // Every source emits a complete state, so the latest emission from any of them is the current
    // dialog state.
    val stateS = Observable.mergeArray(
        idleS,
        bookConfirmationS,
        unbookConfirmationS,
        notAllowedConfirmationS,
        inProgressS,
        afterBookingSummaryS
    )

    return stateS to bookingAppEventsS
}

/**
 * The booking record is only filled for a Success result whose bookingId matches an id in the
 * latest bookings list; a failure or no match leaves it null.
 */
private fun createSummary(
    result: FetchDataResult<ClassBookingInfo>,
    details: FullClassesDetails,
    bookings: List<DbClassBooking>
) = State.Summary(
    result = result,
    details = details,
    booking = (result as? FetchDataResult.Success)?.data?.bookingId?.let { bookingId ->
        bookings.find { it.id == bookingId }
    }
)
