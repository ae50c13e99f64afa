/*
 * Turns the booked personal trainings screen's user events and app data streams into a stream of
 * screen states and a stream of app events. The current time becomes a day, which filters and
 * orders the bookings. Cancel events go through the shared cancelling flow, whose state joins the
 * screen state and whose events join the output.
 */
package com.talsatro.perfectgym.pt.booked

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.data.BookedPersonalTraining
import com.talsatro.perfectgym.data.DataType
import com.talsatro.perfectgym.data.date
import com.talsatro.perfectgym.pt.PtCancellingFlow
import com.talsatro.perfectgym.pt.ptCancellingFlow
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.shareEventsForever
import com.talsatro.perfectgym.util.shareStatesForever
import com.talsatro.perfectgym.util.toLocalDate
import com.talsatro.perfectgym.util.toLocalDateTime
import com.talsatro.perfectgym.util.whenChanging
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function4
import io.reactivex.rxkotlin.ofType
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate

/**
 * Picks the needed streams out of the app model so the implementation can be driven by plain
 * observables.
 */
fun bookedPersonalTrainingsModel(
    appModelOutput: AppModelOutput,
    eventS: Observable<BookedPersonalTrainings.Event>
): Pair<Observable<BookedPersonalTrainings.State>, Observable<AppEvent>> = bookedPersonalTrainingsModelImpl(
    eventS,
    appModelOutput.currentTimeOneMinuteS,
    appModelOutput.bookedPt.upcomingBookedTrainingS,
    appModelOutput.bookedPt.isBusyS,
    appModelOutput.personalTrainings.isCancellingInProgressS,
    appModelOutput.personalTrainings.lastCancellingResultS
)

fun bookedPersonalTrainingsModelImpl(
    eventS: Observable<BookedPersonalTrainings.Event>,
    currentTimeS: Observable<Instant>,
    bookedTrainingsS: Observable<List<BookedPersonalTraining>>,
    isBusyS: Observable<Boolean>,
    isPtCancellingInProgressS: Observable<Boolean>,
    cancellingResultS: Observable<Optional<FetchDataResult<Long>>>
): Pair<Observable<BookedPersonalTrainings.State>, Observable<AppEvent>> {
    val refreshTrainingsS = eventS
        .ofType<BookedPersonalTrainings.Event.Refresh>()
        .map { AppEvent.User.Refresh(DataType.PersonalTrainings) }
        .shareEventsForever()

    val bookNextPtS = eventS
        .ofType<BookedPersonalTrainings.Event.BookNext>()
        .map { AppEvent.User.ChooseScreen(Screen.PT_TRAINERS) }
        .shareEventsForever()

    // Unwraps the cancelling events so the cancelling flow sees only its own event type.
    val cancellingEventsS = eventS.ofType<BookedPersonalTrainings.Event.Cancelling>()
        .map { it.event }
        .shareEventsForever()

    // Starting with the epoch lets the day stream, and so every combination built on it, emit
    // before the first minute tick. distinctUntilChanged drops ticks within the same day, so ticks
    // at 10:00 and 10:01 on one date yield a single day.
    val todayS = currentTimeS
        .startWith(Instant.EPOCH)
        .map { it.toLocalDate(DI.provideTimeZoneId()) }
        .distinctUntilChanged()
        .shareStatesForever()

    // Keeps trainings dated today or later, including ones earlier today, sorted by start time.
    // For example, with today as 5 May, a 4 May training is dropped and a 5 May morning one is
    // kept. The empty start lets the screen state form before the bookings arrive.
    val upcomingTrainingsS = Observable.combineLatest(
        todayS,
        bookedTrainingsS,
        BiFunction { today: LocalDate, trainings: List<BookedPersonalTraining> ->
            trainings
                .filter { it.date() >= today }
                .sortedBy { it.startDateTime.toLocalDateTime() }
        }
    ).startWith(emptyList<BookedPersonalTraining>())
        .shareStatesForever()

    // Gets the whole bookings list, not only the upcoming ones.
    val (cancellingFlowStateS, cancellingFlowEventS) = ptCancellingFlow(
        cancellingEventsS, isPtCancellingInProgressS, cancellingResultS, bookedTrainingsS
    )

    // Refresh the list once the cancelling flow goes from its summary back to idle
    val refreshTrainingS = cancellingFlowStateS
        .map { it::class.java }.whenChanging(
            PtCancellingFlow.State.Summary::class.java,
            PtCancellingFlow.State.Idle::class.java
        )
        .map { AppEvent.User.PersonalTrainings.RefreshTrainings }
        .shareEventsForever()

    // combineLatest emits only after every source has emitted once. The false start value keeps
    // the busy stream from holding back the first state.
    val stateS = Observable.combineLatest(
        upcomingTrainingsS,
        todayS,
        isBusyS.startWith(false),
        cancellingFlowStateS,
        Function4<List<BookedPersonalTraining>, LocalDate, Boolean, PtCancellingFlow.State, BookedPersonalTrainings.State>
            { upcomingTrainings, currentDay, isBusy, cancellingFlowState ->
                BookedPersonalTrainings.State(
                    upcomingTrainings,
                    currentDay,
                    cancellingFlowState = cancellingFlowState,
                    isBusy = isBusy
                )
            }
    )
    // Merges the event streams without ordering between them.
    return stateS to Observable.merge(
        refreshTrainingsS,
        bookNextPtS,
        cancellingFlowEventS,
        refreshTrainingS
    )
}
