/*
 * Runs a personal-training booking dialogue as a reactive state machine. A Start event shows a
 * Confirmation for its slot, and a confirming UserConfirmation emits a Book app event and the
 * InProgress state. A Summary is then built from the latest non-empty booking result, the active
 * products matching the slot and the booked trainings. The first UserConfirmation after a Summary,
 * or any declining confirmation, returns the flow to Idle. The caller receives the merged state
 * stream together with the Book event stream.
 */
package com.talsatro.perfectgym.pt

import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.data.BookedPersonalTraining
import com.talsatro.perfectgym.data.PersonalTrainingSlot
import com.talsatro.perfectgym.appresult.Success
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.BoughtProduct
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.afterEachOneInOrderS
import com.talsatro.perfectgym.util.filterNotNull
import com.talsatro.perfectgym.util.mapToLatestFrom
import com.talsatro.perfectgym.util.pairWithLatestFrom
import com.talsatro.perfectgym.util.shareEventsForever
import com.talsatro.perfectgym.util.shareStatesForever
import com.talsatro.perfectgym.util.whenChanging
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.ofType
import io.reactivex.schedulers.Schedulers

/**
 * Groups the flow's input events and output states; it declares no members of its own.
 */
interface PtBookingFlow {

    sealed class Event {
        data class Start(val slot: PersonalTrainingSlot) : Event()
        /**
         * True books the pending slot; false books nothing and sends the flow back to Idle.
         */
        data class UserConfirmation(val confirm: Boolean) : Event()
    }

    sealed class State {
        object Idle : State()
        object InProgress : State()
        data class Confirmation(val slot: PersonalTrainingSlot) : State()
        /**
         * Booking stays null unless the result is a success whose id matches a booked training;
         * sessionsLeft is computed in createBookingSummary.
         */
        data class Summary(
                val result: FetchDataResult<Long>,
                val training: PersonalTrainingSlot,
                val booking: BookedPersonalTraining?,
                val sessionsLeft: Int
        ) : State()
    }
}

internal fun ptBookingFlow(
    eventS: Observable<PtBookingFlow.Event>,
    isBookingInProgressS: Observable<Boolean>,
    bookingResultS: Observable<Optional<FetchDataResult<Long>>>,
    bookedTrainingS: Observable<List<BookedPersonalTraining>>,
    boughtProductsS: Observable<List<BoughtProduct>>,
    scheduler: Scheduler = Schedulers.computation()
): Pair<Observable<PtBookingFlow.State>, Observable<AppEvent.User.PersonalTrainings>> {

    // Each event stream is shared, so a confirmation that arrives before a Start is not replayed
    // to the booking step.
    val startBookingDetailsS = eventS
        .ofType<PtBookingFlow.Event.Start>()
        .map { it.slot }
        .shareEventsForever()

    val userConfirmationS = eventS
        .ofType<PtBookingFlow.Event.UserConfirmation>()
        .shareEventsForever()

    // switchMapMaybe drops the wait on an older slot when a new Start arrives. Only the first
    // confirmation after a Start counts, and if it is false no Book event is produced.
    val bookAppEventS = startBookingDetailsS
        .switchMapMaybe { data ->
            userConfirmationS
                .firstElement()
                .filter { it.confirm }
                .map {
                    AppEvent.User.PersonalTrainings.Book(
                        trainerId = data.trainerId,
                        clubId = data.clubId,
                        personalTrainingTypeId = data.personalTrainingTypeId,
                        startDateTime = data.startDateTime
                    )
                }
        }
        .shareEventsForever()

    val whenChangingS = isBookingInProgressS.whenChanging(true, false)

    val bookingResultsS = bookingResultS.filterNotNull()

    val lastBookingResultS = bookingResultsS
        .pairWithLatestFrom(startBookingDetailsS)
        .shareStatesForever()

    // combineLatest emits nothing until both products and a slot exist. It keeps only products
    // whose productId matches the slot and whose type is "Active".
    val availableProductsS = Observable
        .combineLatest(
            boughtProductsS,
            startBookingDetailsS,
            BiFunction<
                    List<BoughtProduct>,
                    PersonalTrainingSlot,
                    List<BoughtProduct>
                    > { products, booking ->
                products.filter { it.productId == booking.productId && it.type == "Active" }
            }
        )
        .shareStatesForever()

    // Each booking result is paired with its slot and the matching products, giving one triple for
    // the Summary.
    val lastBookingResultsWithProductsS = lastBookingResultS
        .pairWithLatestFrom(availableProductsS)
        .map { (resultAndSlot, products) ->
            Triple(resultAndSlot.first, resultAndSlot.second, products)
        }
        .shareStatesForever()

    val bookAppEventsS = bookAppEventS
        .cast(AppEvent.User.PersonalTrainings::class.java)
        .shareEventsForever()

    val confirmationS = startBookingDetailsS
        .map { PtBookingFlow.State.Confirmation(it) }
        .shareStatesForever()

    val inProgressS = bookAppEventsS
        .map { PtBookingFlow.State.InProgress }
        .shareStatesForever()

    // A Summary is produced only after an InProgress tick lines up with whenChangingS. It uses the
    // latest result triple, and withLatestFrom drops it if bookedTrainingS has not emitted yet.
    val summaryS = inProgressS
        .let { afterEachOneInOrderS(it, whenChangingS, scheduler) }
        .mapToLatestFrom(lastBookingResultsWithProductsS)
        .withLatestFrom(
            bookedTrainingS,
            BiFunction<
                    Triple<FetchDataResult<Long>, PersonalTrainingSlot, List<BoughtProduct>>,
                    List<BookedPersonalTraining>,
                    PtBookingFlow.State.Summary
                    > { (result, booking, products), bookings ->
                result.createBookingSummary(booking, products, bookings)
            }
        )
        .shareEventsForever()

    // The flow starts Idle and returns to Idle on the first confirmation after each Summary or on
    // any declining confirmation.
    val idleS = summaryS
        .switchMapMaybe { userConfirmationS.firstElement() }
        .mergeWith(userConfirmationS.filter { !it.confirm })
        .map { PtBookingFlow.State.Idle }
        .startWith(PtBookingFlow.State.Idle)
        .shareStatesForever()

    return Observable
        .mergeArray(
            summaryS,
            confirmationS,
            idleS,
            inProgressS
        ) to bookAppEventsS
}

private fun FetchDataResult<Long>.createBookingSummary(
    slot: PersonalTrainingSlot,
    products: List<BoughtProduct>,
    bookings: List<BookedPersonalTraining>
): PtBookingFlow.State.Summary {
    // Only a successful result carries the new booking id.
    val bookingId = (this as? FetchDataResult.Success)?.data
    // With no id, find always yields null, so a failed result never shows a booking.
    val booking = bookings.find { bookingId != null && it.bookingId == bookingId }
    val productsQuantity = products.sumBy { it.quantity?.currentQuantity ?: 0 }
    // For example, quantities of 3, 2 and null sum to 5. A success then leaves 4 sessions, a
    // failure leaves 5, and a success with 0 stays at 0.
    val calculatedProductsQuantity = if (this is Success) {
        if (productsQuantity > 0) productsQuantity - 1
        else 0
    } else {
        productsQuantity
    }
    return PtBookingFlow.State.Summary(this, slot, booking, calculatedProductsQuantity)
}
