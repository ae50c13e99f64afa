/*
 * Builds the booking-screen model for personal trainings, turning UI events and app-wide data
 * streams into a stream of screen states and a stream of app events. Each slot click is checked
 * against booked trainings and upcoming classes. A free slot starts the PT booking flow, while a
 * clash shows an overlap dialog from which the user can cancel the clashing training or classes
 * through the cancelling flows. The three flow models are wired in the middle, and their states
 * are joined with the sorted slots and a busy flag. A finished booking or cancelling triggers a
 * trainings refresh, and a finished booking also navigates back.
 */
package com.talsatro.perfectgym.pt.trainer.trainings

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.classes.booking.ClassesBookingFlow
import com.talsatro.perfectgym.classes.booking.classesBookingFlowModel
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.data.BookedPersonalTraining
import com.talsatro.perfectgym.data.BoughtProduct
import com.talsatro.perfectgym.data.ClassBookingInfo
import com.talsatro.perfectgym.data.DataType
import com.talsatro.perfectgym.data.DbAccount
import com.talsatro.perfectgym.data.DbClassBooking
import com.talsatro.perfectgym.data.FullClassesDetails
import com.talsatro.perfectgym.data.PersonalTrainingSlot
import com.talsatro.perfectgym.data.isGuestS
import com.talsatro.perfectgym.pt.PtBookingFlow
import com.talsatro.perfectgym.pt.ptBookingFlow
import com.talsatro.perfectgym.pt.PtCancellingFlow
import com.talsatro.perfectgym.pt.ptCancellingFlow
import com.talsatro.perfectgym.util.BACK
import com.talsatro.perfectgym.util.EPOCH
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.filterNotNull
import com.talsatro.perfectgym.util.getPtOverlappingState
import com.talsatro.perfectgym.util.getOverlapping
import com.talsatro.perfectgym.util.mapToLatestFrom
import com.talsatro.perfectgym.util.optional
import com.talsatro.perfectgym.util.pairWithLatestFrom
import com.talsatro.perfectgym.util.shareEventsForever
import com.talsatro.perfectgym.util.shareStatesForever
import com.talsatro.perfectgym.util.toLocalDateTime
import com.talsatro.perfectgym.util.whenChanging
import com.talsatro.perfectgym.views.dialog.pt.PtOverlappingBox

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function7
import io.reactivex.rxkotlin.ofType
import io.reactivex.schedulers.Schedulers

import org.threeten.bp.LocalDateTime

/**
 * Public entry point: picks each needed stream out of AppModelOutput and delegates, keeping the
 * default computation scheduler.
 */
fun bookPersonalTrainingsModel(
    appModelOutput: AppModelOutput,
    eventS: Observable<BookPersonalTrainings.Event>
): Pair<Observable<BookPersonalTrainings.State>, Observable<AppEvent>> {
    return personalTrainingsModelImpl(
        eventS = eventS,
        boughtProductsS = appModelOutput.products.boughtProductsS,
        bookedTrainingsS = appModelOutput.bookedPt.upcomingBookedTrainingS,
        personalTrainingsSlotsS = appModelOutput.personalTrainings.personalTrainingsSlotsOfStartTimeS,
        isLoadingPersonalTrainingsS = appModelOutput.personalTrainings.isPtLoadingInProgressS,
        ptBookingResultS = appModelOutput.personalTrainings.lastBookingResultS,
        isPtBookingInProgressS = appModelOutput.personalTrainings.isBookingInProgressS,
        ptCancellingResultS = appModelOutput.personalTrainings.lastCancellingResultS,
        isPtCancellingInProgressS = appModelOutput.personalTrainings.isCancellingInProgressS,
        userAccountsS = appModelOutput.account.userAccountS,
        isUserAGuestS = appModelOutput.account.isGuestS(),
        upcomingClassesS = appModelOutput.classes.upcomingS,
        isClassesBookingInProgressS = appModelOutput.classes.bookingInProgressS,
        classesBookingResultS = appModelOutput.classes.lastBookingResultS,
        classesBookingsS = appModelOutput.classes.bookingsS
    )
}

/**
 * Takes every input as a separate stream so the model can be driven without an AppModelOutput.
 * Returns the state stream first and the app-event stream second.
 */
fun personalTrainingsModelImpl(
    eventS: Observable<BookPersonalTrainings.Event>,
    boughtProductsS: Observable<List<BoughtProduct>>,
    bookedTrainingsS: Observable<List<BookedPersonalTraining>>,
    personalTrainingsSlotsS: Observable<List<PersonalTrainingSlot>>,
    isLoadingPersonalTrainingsS: Observable<Boolean>,
    ptBookingResultS: Observable<Optional<FetchDataResult<Long>>>,
    isPtBookingInProgressS: Observable<Boolean>,
    ptCancellingResultS: Observable<Optional<FetchDataResult<Long>>>,
    isPtCancellingInProgressS: Observable<Boolean>,
    userAccountsS: Observable<Optional<DbAccount>>,
    isUserAGuestS: Observable<Boolean>,
    upcomingClassesS: Observable<List<FullClassesDetails>>,
    isClassesBookingInProgressS: Observable<Boolean>,
    classesBookingResultS: Observable<Optional<FetchDataResult<ClassBookingInfo>>>,
    classesBookingsS: Observable<List<DbClassBooking>>,
    scheduler: Scheduler = Schedulers.computation()
): Pair<Observable<BookPersonalTrainings.State>, Observable<AppEvent>> {
    // Each Refresh fans out into two app events, emitted in order: refresh trainings, then refresh
    // products.
    val refreshS = eventS.ofType<BookPersonalTrainings.Event.Refresh>()
        .flatMap {
            Observable.just(
                AppEvent.User.PersonalTrainings.RefreshTrainings,
                AppEvent.User.Refresh(DataType.Products)
            )
        }.shareEventsForever()
    val cancelPtS = eventS.ofType<BookPersonalTrainings.Event.CancelPt>()
        .shareEventsForever()
    val cancelClassesS = eventS.ofType<BookPersonalTrainings.Event.CancelClasses>()
        .shareEventsForever()

    val cancellingClassesDialogEventS = eventS.ofType<BookPersonalTrainings.Event.ClassesBookingFlowEvent>()
        .map { it.event }
        .shareEventsForever()
    val cancellingPtDialogEventsS = eventS.ofType<BookPersonalTrainings.Event.PtCancellingFlowEvent>()
        .map { it.event }
        .shareEventsForever()
    // Dismissing the dialog and choosing to cancel the clashing training both close the PT overlap
    // dialog, by pushing an empty Optional into overlappingPtStateS.
    val hidePtOverlappingDialogS = Observable.merge(
        eventS.ofType<BookPersonalTrainings.Event.DismissOverlappingPtDialog>(),
        cancelPtS
    ).map<Optional<PtOverlappingBox.State>> { null.optional }
        .shareEventsForever()
    val hideClassesOverlappingDialogS = Observable.merge(
        eventS.ofType<BookPersonalTrainings.Event.DismissOverlappingClassesDialog>(),
        cancelClassesS
    )
        .map<Optional<ClassesOverlappingData>> { null.optional }
        .shareEventsForever()
    val dismissBuySessionS = eventS.ofType<BookPersonalTrainings.Event.DismissBuySessionDialog>()
        .shareEventsForever()
    val buySessionS = eventS.ofType<BookPersonalTrainings.Event.BuySession>()
        .shareEventsForever()

    // combineLatest emits only after both lists have emitted at least once.
    val trainingsAndClassesS = Observable.combineLatest(
        bookedTrainingsS,
        upcomingClassesS,
        BiFunction { t1: List<BookedPersonalTraining>, t2: List<FullClassesDetails> -> t1 to t2 }
    ).shareStatesForever()
    val slotClickedS = eventS.ofType<BookPersonalTrainings.Event.SlotClicked>()
        .map { it.personalTrainingSlot }
        .shareEventsForever()
    // withLatestFrom drops clicks that arrive before trainingsAndClassesS has a value. Each kept
    // click yields the slot plus the clashing booked training and clashing class, each null when
    // there is no clash.
    val overlappingInfoS = slotClickedS
        .withLatestFrom(
            trainingsAndClassesS,
            BiFunction { slot: PersonalTrainingSlot,
                         (trainings, classes): Pair<List<BookedPersonalTraining>, List<FullClassesDetails>> ->
                OverlappingInfo(
                    slot,
                    slot.getOverlapping(trainings),
                    slot.getOverlapping(classes)
                )
            })
        .shareEventsForever()
    // CancelPt acts on the overlap info of the most recent click. If that slot clashed with no
    // training, filterNotNull drops it and no cancelling flow starts.
    val startCancellingPtFlowS = cancelPtS
        .mapToLatestFrom(overlappingInfoS)
        .map { (_, training, _) -> training.optional }
        .filterNotNull()
        .map { PtCancellingFlow.Event.Start(it.bookingId) }
        .shareEventsForever()

    // Same pattern for classes: the whole clashing FullClassesDetails is handed to the unbooking
    // flow, and a click without a clashing class starts nothing.
    val startCancellingClassesFlowS = cancelClassesS
        .mapToLatestFrom(overlappingInfoS)
        .map { (_, _, classes) -> classes.optional }
        .filterNotNull()
        .map { ClassesBookingFlow.Event.StartUnbooking(it) }
        .shareEventsForever()
    // Booking starts only when the clicked slot overlaps neither a booked training nor booked classes
    val startBookingFlowS = overlappingInfoS
        .filter { (_, overlappingTraining, overlappingClass) -> overlappingTraining == null && overlappingClass == null }
        .map { (slot, _, _) -> PtBookingFlow.Event.Start(slot) }
        .shareEventsForever()
    // Every click recomputes the PT overlap dialog from the clash and the current account, and
    // empty account Optionals are filtered out. startWith supplies an initial empty value so the
    // combined state at the end can emit before any click.
    val overlappingPtStateS = overlappingInfoS
        .map { it.overlappingPt.optional }
        .pairWithLatestFrom(userAccountsS.filterNotNull())
        .map { (pt, user) -> getPtOverlappingState(pt, user) }
        .mergeWith(hidePtOverlappingDialogS)
        .startWith(null.optional)
        .shareStatesForever()
    // Mirrors the PT overlap stream for classes, and also starts empty for the same reason.
    val overlappingClassesStateS = overlappingInfoS
        .map { it.overlappingClass.optional }
        .pairWithLatestFrom(userAccountsS.filterNotNull())
        .map { (classes, user) -> getClassesOverlappingState(classes, user) }
        .mergeWith(hideClassesOverlappingDialogS)
        .startWith(null.optional)
        .shareStatesForever()
    // Starting with an empty list lets the screen state emit before slots load. In that case
    // getStartDateTime falls back to the epoch.
    val sortedSlotsS = personalTrainingsSlotsS
        .map { it.sortedWith(personalTrainingSlotComparator) }
        .startWith(emptyList<PersonalTrainingSlot>())
        .shareStatesForever()

    // Both dismissing the buy-session dialog and choosing to buy confirm with true to the booking
    // flow. Buying additionally redirects to the shop via redirectToShoppingS.
    val buySessionDialogEventS = Observable.merge(dismissBuySessionS, buySessionS)
        .map { PtBookingFlow.Event.UserConfirmation(true) }
        .shareEventsForever()
    val ptBookingFlowStateS: Observable<PtBookingFlow.State>
    val ptBookingEventS: Observable<AppEvent.User.PersonalTrainings>
    // The booking flow input merges its own dialog events, buy-session confirmations and starts
    // for free slots. Its returned pair is split into the two vals, each assigned exactly once.
    with(
        ptBookingFlow(Observable.merge(
            eventS.ofType<BookPersonalTrainings.Event.PtBookingFlowEvent>()
                .map { it.event },
            buySessionDialogEventS,
            startBookingFlowS
        ).shareEventsForever(),
            isPtBookingInProgressS, ptBookingResultS, bookedTrainingsS, boughtProductsS, scheduler
        )
    ) {
        ptBookingFlowStateS = first
        ptBookingEventS = second
    }
    val ptCancellingFlowStateS: Observable<PtCancellingFlow.State>
    val ptCancellingEventS: Observable<AppEvent.User.PersonalTrainings>
    // The cancelling flow is fed by its dialog events plus the starts derived from CancelPt.
    with(
        ptCancellingFlow(cancellingPtDialogEventsS.mergeWith(startCancellingPtFlowS),
                isPtCancellingInProgressS, ptCancellingResultS, bookedTrainingsS, scheduler
            )
    ) {
        ptCancellingFlowStateS = first
        ptCancellingEventS = second
    }
    val classesBookingFlowStateS: Observable<ClassesBookingFlow.State>
    val classesBookingEventS: Observable<AppEvent.User.Classes>
    // The classes flow model is used here only for unbooking the clashing classes, fed by its
    // dialog events and StartUnbooking.
    with(
        classesBookingFlowModel(Observable.merge(cancellingClassesDialogEventS, startCancellingClassesFlowS),
                isUserAGuestS,
                isClassesBookingInProgressS,
                classesBookingResultS,
                classesBookingsS,
                scheduler
            )
    ) {
        classesBookingFlowStateS = first
        classesBookingEventS = second
    }

    // Busy while slots load or a booking runs; cancelling progress is not counted. Both inputs
    // start with false so the flag is available at once.
    val isBusyS = Observable.combineLatest(
        isLoadingPersonalTrainingsS.startWith(false),
        isPtBookingInProgressS.startWith(false),
        BiFunction { t1: Boolean, t2: Boolean -> t1.or(t2) }
    ).shareStatesForever()

    // Emits only after all seven inputs have a value. Slots, busy flag and both overlap states are
    // seeded, so the first screen state waits for the three flow models. The destructured
    // Optionals pass their inner nullable values into the state.
    val stateS = Observable.combineLatest(
        sortedSlotsS,
        isBusyS,
        ptBookingFlowStateS,
        overlappingPtStateS,
        overlappingClassesStateS,
        ptCancellingFlowStateS,
        classesBookingFlowStateS,
        Function7 { slots: List<PersonalTrainingSlot>, isBusy: Boolean, ptBookingFlowState: PtBookingFlow.State,
                    (ptOverlapping): Optional<PtOverlappingBox.State?>,
                    (classesOverlapping): Optional<ClassesOverlappingData?>,
                    ptCancellingFlowState: PtCancellingFlow.State?,
                    classesBookingFlowState: ClassesBookingFlow.State? ->

            BookPersonalTrainings.State(
                slots.getStartDateTime(),
                slots,
                classesCancellingState = classesBookingFlowState,
                classesOverlappingState = classesOverlapping,
                ptBookingFlowState = ptBookingFlowState,
                ptCancellingFlowState = ptCancellingFlowState,
                ptOverlappingState = ptOverlapping,
                isBusy = isBusy,
                bookingFlowState = ptOverlapping,
                cancellingFlowState = ptCancellingFlowState
            )

        }
    )
        .shareStatesForever()

    // Emits when a flow goes from its summary back to idle
    val cancellingFinishedS = ptCancellingFlowStateS
        .map { it::class.java }
        .whenChanging(PtCancellingFlow.State.Summary::class.java, PtCancellingFlow.State.Idle::class.java)
        .shareEventsForever()
    // Detects the booking flow returning from Summary to Idle. Used both for the refresh and for
    // navigating back.
    val bookingFinishedS = ptBookingFlowStateS
        .map { it::class.java }
        .whenChanging(PtBookingFlow.State.Summary::class.java, PtBookingFlow.State.Idle::class.java)
        .shareEventsForever()
    // Each finished booking or cancelling produces one RefreshTrainings.
    val refreshTrainingsS = Observable.merge(
        cancellingFinishedS, bookingFinishedS
    ).map { AppEvent.User.PersonalTrainings.RefreshTrainings }
        .shareEventsForever()
    // A BuySession opens the product of the most recently clicked slot, at that slot's club.
    val redirectToShoppingS = buySessionS
        .mapToLatestFrom(slotClickedS)
        .map { slot ->
            AppEvent.User.Products.ShowProduct(
                slot.productId,
                slot.clubId
            )
        }.shareEventsForever()
    // Closing a booking summary therefore yields two events: ChooseScreen(BACK) and
    // RefreshTrainings.
    return Observable.mergeArray<AppEvent>(
        ptCancellingEventS, classesBookingEventS, refreshS, ptBookingEventS,
        bookingFinishedS.map { AppEvent.User.ChooseScreen(BACK) },
        redirectToShoppingS, refreshTrainingsS
    ).let { stateS to it }
}

/**
 * Orders by start time, then by name using the collator from DI, then by duration. Example: two
 * slots at the same time named Yoga and Boxing put Boxing first, and same name and time put 30
 * minutes before 60.
 */
val personalTrainingSlotComparator: Comparator<PersonalTrainingSlot> = Comparator { o1, o2 ->
    o1.startDateTime.compareTo(o2.startDateTime)
        .takeIf { it != 0 }
        ?: DI.provideCollator().compare(o1.name, o2.name).takeIf { it != 0 }
        ?: o1.durationInMinutes.compareTo(o2.durationInMinutes)
}

/**
 * An empty Optional gives an empty result, which hides the classes dialog. Otherwise it carries
 * the user's first name and the class name.
 */
private fun getClassesOverlappingState(classes: Optional<FullClassesDetails>, userAccount: DbAccount) =
    classes.value?.let { ClassesOverlappingData(userAccount.firstName, it.name) }.optional

/**
 * Takes the first slot's start, which is the earliest once the list is sorted by the comparator.
 * An empty list falls back to the epoch in the time zone from DI.
 */
private fun List<PersonalTrainingSlot>.getStartDateTime() =
    firstOrNull()?.startDateTime
        ?.toLocalDateTime()
        ?: LocalDateTime.ofInstant(EPOCH, DI.provideTimeZoneId())
