/*
 * Drives cancelling a personal training booking as a reactive state machine. A Start or Init event
 * looks the booking up among the booked trainings and shows Confirmation. A positive answer emits
 * a CancelBooking app event and turns the state to InProgress. Results from cancellingResultS are
 * matched back to the confirmed booking by id and become a Summary. Idle follows a declined
 * answer, or any answer given after the Summary, and the caller gets the merged states plus the
 * app events to act on.
 */
package com.talsatro.perfectgym.pt

import com.talsatro.perfectgym.Module
import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.classes.Classes
import com.talsatro.perfectgym.data.BookedPersonalTraining
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.pt.PtCancellingFlow.Event
import com.talsatro.perfectgym.pt.PtCancellingFlow.State
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.afterEachOneInOrderS
import com.talsatro.perfectgym.util.filterNotNull
import com.talsatro.perfectgym.util.mapToLatestFrom
import com.talsatro.perfectgym.util.optional
import com.talsatro.perfectgym.util.pairWithLatestFrom
import com.talsatro.perfectgym.util.shareEventsForever
import com.talsatro.perfectgym.util.shareStatesForever
import com.talsatro.perfectgym.util.whenChanging
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.ofType
import io.reactivex.schedulers.Schedulers

interface PtCancellingFlow {
    sealed class State {
        object Idle : State()
        object InProgress : State()
        data class Confirmation(val bookedPt: BookedPersonalTraining) : State()
        data class Summary(
            val result: FetchDataResult<Long>,
            val booking: BookedPersonalTraining
        ) : State()
    }

    sealed class Event {
        data class Start(val bookingId: Long) : Event()
        data class UserConfirmation(val confirm: Boolean) : Event()
        /**
         * Begins cancelling the booking with this id from another module's screen, like Start.
         */
        data class Init(val bookingId: Long, val module: Module) : Event()
        /**
         * The classes screen's dialog answer; the flow handles the event it wraps.
         */
        data class Dialog(val dialogEvent: Classes.Event.PtCancelling) : Event()
    }
}

fun ptCancellingFlow(
        flowEventS: Observable<Event>,
        isCancellingInProgressS: Observable<Boolean>,
        cancellingResultS: Observable<Optional<FetchDataResult<Long>>>,
        bookedTrainingS: Observable<List<BookedPersonalTraining>>,
        scheduler: Scheduler = Schedulers.computation()
): Pair<Observable<State>, Observable<AppEvent.User.PersonalTrainings>> {
    // Init starts like Start, and a Dialog counts as the answer it wraps.
    val eventS = flowEventS.map { if (it is Event.Dialog) it.dialogEvent.event else it }

    val startCancelBookingS = eventS.filter { it is Event.Start || it is Event.Init }
            .map { if (it is Event.Init) it.bookingId else (it as Event.Start).bookingId }
            .shareEventsForever()

    val userConfirmationS = eventS.ofType<Event.UserConfirmation>()
            .shareEventsForever()

    // withLatestFrom drops a Start that arrives before bookedTrainingS has emitted. An id not
    // found in the list gives an empty Optional, which the next step filters out, so no
    // Confirmation appears for it.
    val bookingDetailsOptionalS = startCancelBookingS.withLatestFrom(bookedTrainingS, BiFunction<Long, List<BookedPersonalTraining>, Optional<BookedPersonalTraining>> { bookingId, bookedTrainings ->
        bookedTrainings.find { it.bookingId == bookingId }.optional
    })

    val startCancellingDetailsS = bookingDetailsOptionalS.filterNotNull()

    // Each new booking switches to a fresh wait for only the next confirmation, and a newer Start
    // before any answer drops the pending wait. A false answer ends the Maybe empty. For example,
    // Start(42) followed by UserConfirmation(true) emits CancelBooking(42).
    val cancelBookingS = startCancellingDetailsS.switchMapMaybe { details ->
        userConfirmationS.firstElement()
                .filter { it.confirm }
                .map {
                    AppEvent.User.PersonalTrainings.CancelBooking(details.bookingId)
                }
    }

    val cancelBookingAppEventS = cancelBookingS.shareEventsForever()

    val inProgressS = isCancellingInProgressS.whenChanging(true, false)

    // A result is kept only when its id equals the latest confirmed booking's id, so a result for
    // an earlier booking is ignored.
    val cancellingResultWithDetailsS = cancellingResultS.filterNotNull()
            .pairWithLatestFrom(startCancellingDetailsS)
            .filter { (result, training) -> result.id == training.bookingId }

    val lastCancellingResultS = cancellingResultWithDetailsS.shareStatesForever()


    val appEventS = cancelBookingAppEventS
            .cast(AppEvent.User.PersonalTrainings::class.java)
            .shareEventsForever()

    val stateCancelConfirmationS = startCancellingDetailsS.map {
        State.Confirmation(it)
    }
    val stateInProgressS = appEventS.map { State.InProgress }.shareStatesForever()

    // The Summary takes the latest matched result and its booking each time afterEachOneInOrderS
    // emits for the InProgress state and the in-progress signal.
    val stateAfterCancellingSummaryS = afterEachOneInOrderS(stateInProgressS, inProgressS, scheduler)
            .mapToLatestFrom(lastCancellingResultS)
            .map { result ->
                State.Summary(result.first, result.second)
            }

    val stateSummaryS = stateAfterCancellingSummaryS.shareEventsForever()

    // Idle is emitted on subscription, on any declining answer, and on the first answer of either
    // kind after a Summary.
    val stateIdleS = Observable.merge(stateSummaryS.switchMapMaybe { userConfirmationS.firstElement() }, userConfirmationS.filter { !it.confirm })
            .map<State> { State.Idle }
            .startWith(State.Idle)
            .shareStatesForever()

    val allStatesS = Observable.mergeArray(stateSummaryS, stateCancelConfirmationS, stateIdleS, stateInProgressS)

    return allStatesS.shareStatesForever() to appEventS
}

/**
 * Success carries the booking id as its data, and a Failure with null data throws here.
 */
private val FetchDataResult<Long>.id: Long
    get() = when (this) {
        is FetchDataResult.Success -> data
        is FetchDataResult.Failure -> data!!
    }
