/*
 * Builds the reactive model of the class details screen by splitting incoming screen events by
 * type, joining them with app data streams, and returning a pair of the screen state stream and
 * the app events to dispatch. The first overload only unpacks AppModelOutput into the second. A
 * booking click first checks the selected class against upcoming personal trainings. On a clash an
 * overlap box is shown, and cancelling from it starts the PT cancelling flow; with no clash the
 * class booking flow starts directly. A finished booking triggers a data refresh, and a successful
 * sign-up followed by a confirmed answer can open a reminder dialog.
 */
package com.talsatro.perfectgym.classes.details

import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.classes.booking.ClassesBookingFlow
import com.talsatro.perfectgym.classes.booking.classesBookingFlowModel
import com.talsatro.perfectgym.classes.signedUp
import com.talsatro.perfectgym.data.AccountPrivacySettings
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.data.BookedPersonalTraining
import com.talsatro.perfectgym.data.ClassBookingInfo
import com.talsatro.perfectgym.data.DataType
import com.talsatro.perfectgym.data.DbAccount
import com.talsatro.perfectgym.data.DbClassBooking
import com.talsatro.perfectgym.data.DbClassReminderDialogSettings
import com.talsatro.perfectgym.data.DbClassesParticipant
import com.talsatro.perfectgym.data.DbFeatureSetting
import com.talsatro.perfectgym.data.DynamicFeature
import com.talsatro.perfectgym.data.FullClassesDetails
import com.talsatro.perfectgym.data.TrainerItem
import com.talsatro.perfectgym.data.isGuestS
import com.talsatro.perfectgym.pt.PtCancellingFlow
import com.talsatro.perfectgym.pt.ptCancellingFlow
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.afterEachOneInOrderS
import com.talsatro.perfectgym.util.combineLatest
import com.talsatro.perfectgym.util.enabled
import com.talsatro.perfectgym.util.filterByOther
import com.talsatro.perfectgym.util.filterNotNull
import com.talsatro.perfectgym.util.optional
import com.talsatro.perfectgym.util.getOverlapping
import com.talsatro.perfectgym.util.getPtOverlappingState
import com.talsatro.perfectgym.util.mapToLatestFrom
import com.talsatro.perfectgym.util.or
import com.talsatro.perfectgym.util.pairWithLatestFrom
import com.talsatro.perfectgym.util.shareEventsForever
import com.talsatro.perfectgym.util.shareStatesForever
import com.talsatro.perfectgym.views.dialog.pt.PtOverlappingBox
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.ofType
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Privacy settings go through filterNotNull here, so the main overload receives plain
 * AccountPrivacySettings values rather than optionals.
 */
fun classesDetailsModelImpl(
    appModelOutput: AppModelOutput,
    eventS: Observable<ClassesDetails.Event>
) = classesDetailsModelImpl(
    eventS,
    appModelOutput.isBusyS,
    appModelOutput.classes.selectedClassS,
    appModelOutput.classes.selectedClassesParticipantsS,
    appModelOutput.classes.bookingInProgressS,
    appModelOutput.classes.lastBookingResultS,
    appModelOutput.classes.bookingsS,
    appModelOutput.account.isGuestS(),
    appModelOutput.account.userAccountS,
    appModelOutput.settings.privacySettingsS.filterNotNull(),
    appModelOutput.settings.featureSettingsS,
    appModelOutput.settings.classReminderDialogSettingsS,
    appModelOutput.trainers.favouriteTrainersS,
    appModelOutput.bookedPt.upcomingBookedTrainingS,
    appModelOutput.personalTrainings.isCancellingInProgressS,
    appModelOutput.personalTrainings.lastCancellingResultS,
    appModelOutput.bookedPt.isBusyS
)

/**
 * The scheduler defaults to the computation scheduler and is handed to the PT cancelling flow and
 * to the reminder timing, so callers can pass a different one.
 */
fun classesDetailsModelImpl(
    eventS: Observable<ClassesDetails.Event>,
    isAppBusyS: Observable<Boolean>,
    selectedClassesS: Observable<Optional<FullClassesDetails>>,
    classesParticipantsS: Observable<List<DbClassesParticipant>>,
    bookingInProgressS: Observable<Boolean>,
    lastBookingResultS: Observable<Optional<FetchDataResult<ClassBookingInfo>>>,
    bookingsS: Observable<List<DbClassBooking>>,
    isUserAGuestS: Observable<Boolean>,
    userAccountsS: Observable<Optional<DbAccount>>,
    privacySettingsS: Observable<AccountPrivacySettings>,
    featureSettingsS: Observable<List<DbFeatureSetting>>,
    classReminderDialogSettingsS: Observable<DbClassReminderDialogSettings>,
    favouriteTrainersS: Observable<Set<Long>>,
    upcomingBookedTrainingS: Observable<List<BookedPersonalTraining>>,
    isPtCancellingInProgressS: Observable<Boolean>,
    cancellingResultS: Observable<Optional<FetchDataResult<Long>>>,
    isBookedTrainingsLoadingS: Observable<Boolean>,
    scheduler: Scheduler = Schedulers.computation()
): Pair<Observable<ClassesDetails.State>, Observable<AppEvent>> {
    val joinStreamEventS = eventS.ofType<ClassesDetails.Event.JoinStream>()
    // mapToLatestFrom followed by filterNotNull drops a join click when no class is selected, so a
    // streaming link is only requested for an existing class id.
    val joinStreamAppEventS = joinStreamEventS
        .mapToLatestFrom(selectedClassesS)
        .filterNotNull()
        .map { AppEvent.User.Classes.GenerateStreamingLink(it.id) }

    val cancelOverlappingPtEventS = eventS
        .ofType<ClassesDetails.Event.CancelOverlappingPt>()
    // Shared because two chains read it: the one hiding the overlap box and the one starting the
    // PT cancelling flow.
    val cancelOverlappingPtS = cancelOverlappingPtEventS.shareEventsForever()

    val ptCancellingEventS = eventS.ofType<ClassesDetails.Event.PtCancelling>()
    val ptCancellingDialogEventS = ptCancellingEventS.map { it.event }
    val cancellingPtDialogEventS = ptCancellingDialogEventS.shareEventsForever()

    val bookClassesClickedEventS = eventS.ofType<ClassesDetails.Event.BookClassesClicked>()
    // A booking click becomes the currently selected class details; clicks with no selection are
    // dropped before the overlap check.
    val bookClassesClickedS = bookClassesClickedEventS
        .mapToLatestFrom(selectedClassesS)
        .filterNotNull()
        .shareEventsForever()

    val hideOverlappingPtDialogEventS = eventS
        .ofType<ClassesDetails.Event.HideOverlappingPtDialog>()
    // Both an explicit hide and a cancel request map to an empty optional, which is merged into
    // the overlap box state to clear it.
    val hidePtOverlappingDialogS =
        Observable.merge(
            hideOverlappingPtDialogEventS,
            cancelOverlappingPtS
        )
            .map<Optional<PtOverlappingBox.State>> { null.optional }
    val hidePtOverlappingDialogSharedS = hidePtOverlappingDialogS.shareEventsForever()

    // withLatestFrom drops clicks that arrive before upcomingBookedTrainingS has emitted once;
    // otherwise each click yields the overlapping training, or an empty optional when nothing
    // clashes.
    val overlappingInfoS = bookClassesClickedS.withLatestFrom(
        upcomingBookedTrainingS,
        BiFunction { classesDetails: FullClassesDetails, trainings: List<BookedPersonalTraining> ->
            classesDetails.getOverlapping(trainings).optional
        }
    )
    val overlappingInfoSharedS = overlappingInfoS.shareEventsForever()

    // Cancelling uses the most recent overlap result; if that result was empty, filterNotNull
    // drops the request, so Start only ever carries the bookingId of a real clash.
    val startCancellingPtFlowS = cancelOverlappingPtS
        .mapToLatestFrom(overlappingInfoSharedS)
        .filterNotNull()
        .map { firstOverlappingTrainingState ->
            PtCancellingFlow.Event.Start(
                firstOverlappingTrainingState.bookingId
            )
        }
    val startCancellingPtFlowSharedS = startCancellingPtFlowS.shareEventsForever()

    // startWith(null.optional) gives the box an initial hidden state, so the combined screen state
    // can emit before any booking click.
    val overlappingPtBoxStateS = overlappingInfoSharedS
        .pairWithLatestFrom(userAccountsS.filterNotNull())
        .map { (training, account) ->
            getPtOverlappingState(
                training,
                account
            )
        }
        .mergeWith(hidePtOverlappingDialogSharedS)
        .startWith(null.optional)
    val overlappingPtBoxStateSharedS = overlappingPtBoxStateS.shareStatesForever()

    // The PT cancelling flow is driven both by events from its own dialog and by Start events
    // raised from the overlap box.
    val cancellingPtEventS =
        Observable.merge<PtCancellingFlow.Event>(cancellingPtDialogEventS, startCancellingPtFlowSharedS)
    val (cancellingPtFlowStateS, cancellingPtAppEventS) = ptCancellingFlow(
        cancellingPtEventS,
        isPtCancellingInProgressS,
        cancellingResultS,
        upcomingBookedTrainingS,
        scheduler
    )
    // Only click results with no overlapping training start booking. For example, when
    // getOverlapping returns nothing, the click becomes StartBooking with the selected class
    // details.
    val noOverlappingInfoS = overlappingInfoSharedS.filter { it.value == null }
    val startBookingEventS = noOverlappingInfoS
        .mapToLatestFrom(selectedClassesS)
        .filterNotNull()
        .map { ClassesBookingFlow.Event.StartBooking(it) }
    val startBookingEventSharedS = startBookingEventS.shareEventsForever()

    val classesBookingEventS = eventS.ofType<ClassesDetails.Event.ClassesBooking>()
    // Booking flow events come from the screen's own booking dialog plus the StartBooking events
    // derived above.
    val classesBookingFlowEventS = Observable.merge(
        classesBookingEventS.map { it.event },
        startBookingEventSharedS
    )

    // Shared because the booking flow model consumes it and the Answer filter below reads it too.
    val classesBookingFlowEventSharedS = classesBookingFlowEventS.shareEventsForever()
    val (classesBookingStateS, classesBookingAppEventS) = classesBookingFlowModel(
        classesBookingFlowEventSharedS,
        isUserAGuestS,
        bookingInProgressS,
        lastBookingResultS,
        bookingsS
    )
    val chooseParticipantsEventS = eventS.ofType<ClassesDetails.Event.ChooseParticipants>()
    val chooseParticipantsAppEventS =
        chooseParticipantsEventS.map { AppEvent.User.ChooseScreen(Screen.CLASSES_PARTICIPANTS) }
    // A Summary state marks a finished booking attempt. It feeds both the success check for the
    // reminder dialog and the refresh trigger.
    val bookingFinishedS = classesBookingStateS.ofType<ClassesBookingFlow.State.Summary>()
    val openPrivacySettingsEventS = eventS.ofType<ClassesDetails.Event.OpenPrivacySettings>()
    val openPrivacySettingsAppEventS =
        openPrivacySettingsEventS.map { AppEvent.User.ChooseScreen(Screen.SETTINGS_PRIVACY) }
    val openReminderSettingsEventS = eventS.ofType<ClassesDetails.Event.OpenClassReminderSettings>()
    val openReminderSettingsAppEventS = openReminderSettingsEventS.map {
        AppEvent.User.ChooseScreen(Screen.SETTINGS_CLASS_REMINDER)
    }
    val showUserProfileWithoutInitialS = privacySettingsS.map { it.showUserClassBookings }
    // Starting with false lets notifyProfileHidden emit before privacy settings have arrived.
    val showUserProfileS = showUserProfileWithoutInitialS.startWith(false)
    val showTrainerDetailsEventS = eventS.ofType<ClassesDetails.Event.ShowTrainerDetails>()
    // The click is dropped when no class is selected or the class has no trainerId, so
    // ChooseTrainerDetails always gets an id.
    val chooseTrainerDetailsEventS =
        showTrainerDetailsEventS.mapToLatestFrom(selectedClassesS)
            .map { details -> details.value?.trainerId.optional }
            .filterNotNull()
            .map { AppEvent.User.Trainers.ChooseTrainerDetails(it) }
    val chooseTrainerDetailsEventSharedS = chooseTrainerDetailsEventS.shareEventsForever()
    // Failed or non-Success results become empty optionals and are filtered out next. Only a
    // success whose data reports signedUp counts, reduced to a Unit signal.
    val bookingSuccessOptionalS = bookingFinishedS
        .map { (it.result as? FetchDataResult.Success<ClassBookingInfo>).optional }

    val bookingSuccessS = bookingSuccessOptionalS
        .filterNotNull()
        .filter { it.data.signedUp }
        .map { }

    val closeBookingAnswerS = classesBookingFlowEventSharedS.ofType<ClassesBookingFlow.Event.Answer>()
    // Only confirmed Answer events count as the closing of the booking dialog.
    val closeBookingDialogS = closeBookingAnswerS
        .filter { it.confirm }

    // Success and confirmation are paired through afterEachOneInOrderS on the given scheduler,
    // then gated by filterByOther using the showReminderDialog flag of the reminder dialog
    // settings.
    val showClassReminderDialogS =
        afterEachOneInOrderS(bookingSuccessS, closeBookingDialogS, scheduler)
        .filterByOther(classReminderDialogSettingsS, { it.showReminderDialog })

    val hideClassReminderDialogEventS = eventS.ofType<ClassesDetails.Event.HideClassReminderDialog>()
    val reminderDialogEventS =
        Observable.merge(hideClassReminderDialogEventS, openReminderSettingsAppEventS)

    // Visibility becomes true on a show signal and false when the dialog is hidden or its settings
    // are opened. It starts as false so the screen state can emit at once.
    val isReminderDialogVisibleS =
        Observable.merge(
            showClassReminderDialogS.map { true },
            reminderDialogEventS.map { false }
        ).startWith(false)

    val isSignedUpS = selectedClassesS.map { it.value?.signedUp ?: false }

    // The notice is raised only for a signed-up user whose bookings are hidden. For example,
    // signed up true and showUserClassBookings false gives true; not signed up always gives false.
    val notifyProfileHiddenS = Observables.combineLatest(showUserProfileS, isSignedUpS)
        .map { (showUserProfile, isSignedUp) -> isSignedUp && !showUserProfile }

    val whoIsInEnabledS = featureSettingsS.map { it.enabled(DynamicFeature.CLASSES_WHO_IS_IN) }
    val isClassesRatingEnabledS = featureSettingsS.map { it.enabled(DynamicFeature.CLASSES_RATINGS) }

    // Yields an empty optional when no class is selected or the class has no trainerId. A missing
    // name or position becomes an empty string, and the favourite flag is set membership;
    // trainerId 7 with favourites {7, 9} gives true.
    val trainerItemS = Observable.combineLatest<Optional<FullClassesDetails>, Set<Long>, Optional<TrainerItem>>(
        selectedClassesS,
        favouriteTrainersS,
        BiFunction { optional, favouriteTrainers ->
            optional.value?.let { details ->
                details.trainerId?.let { id ->
                    TrainerItem(
                        details.trainerId,
                        details.trainerName ?: "",
                        details.trainerPhotoUrl,
                        details.trainerPosition ?: "",
                        favouriteTrainers.contains(id)
                    )
                }
            }.optional
        }
    )
    val trainerItemSharedS = trainerItemS.shareStatesForever()


    // Hiding the reminder dialog and opening its settings both emit an update of the reminder
    // dialog settings, besides closing the dialog.
    val updateClassReminderSettingsS = reminderDialogEventS.map {
        AppEvent.User.Settings.UpdateClassReminderDialogSettings
    }

    val changeIsFavouriteEventS = eventS.ofType<ClassesDetails.Event.ChangeIsFavourite>()

    // The click toggles the current flag of the selected class. A class already marked favourite
    // is removed, otherwise it is added, keyed by classTypeId.
    val updateIsFavouriteS = changeIsFavouriteEventS.mapToLatestFrom(selectedClassesS)
        .filterNotNull()
        .map { it.isFavourite to it.classTypeId }
        .map { (isFavourite, classTypeId) ->
            if (isFavourite) AppEvent.User.Classes.RemoveFromFavourites(classTypeId)
            else AppEvent.User.Classes.AddToFavourites(classTypeId)
        }
    val updateIsFavouriteSharedS = updateIsFavouriteS.shareEventsForever()

    val refreshDetailsEventS = eventS.ofType<ClassesDetails.Event.RefreshDetails>()
    // throttleFirst lets only the first trigger in each 300 ms window through. A Summary at 0 ms
    // and a refresh at 100 ms produce one batch, and each passing trigger fans out into five
    // Refresh events, one per data type.
    val refreshAppEventS = Observable.merge(bookingFinishedS, refreshDetailsEventS)
        .throttleFirst(300, TimeUnit.MILLISECONDS)
        .flatMap {
            Observable.just<DataType>(
                DataType.AccountSettings,
                DataType.Classes,
                DataType.Clubs,
                DataType.PersonalTrainings,
                DataType.Trainers
            )
        }
        .map { AppEvent.User.Refresh(it) }

    // Both busy inputs start at false so that the or-combination emits before either source has
    // produced a value.
    val isAppBusyStartedS = isAppBusyS.startWith(false)
    val isBookedTrainingsLoadingStartedS = isBookedTrainingsLoadingS.startWith(false)

    val isBusyS = or(isAppBusyStartedS, isBookedTrainingsLoadingStartedS).shareStatesForever()

    // Every app event produced by this model leaves through this single merged stream.
    val appEventS = Observable.mergeArray<AppEvent>(
        classesBookingAppEventS,
        cancellingPtAppEventS,
        chooseParticipantsAppEventS,
        chooseTrainerDetailsEventSharedS,
        joinStreamAppEventS,
        openPrivacySettingsAppEventS,
        openReminderSettingsAppEventS,
        refreshAppEventS,
        updateIsFavouriteSharedS,
        updateClassReminderSettingsS
    )

    // The eleven state inputs are grouped into three combined streams, destructured again inside
    // the final combiner.
    val detailsQuartetS = combineLatest(isBusyS, selectedClassesS, whoIsInEnabledS, classesParticipantsS)

    val stateQuartetS = combineLatest(
        classesBookingStateS,
        notifyProfileHiddenS,
        isClassesRatingEnabledS,
        isReminderDialogVisibleS
    )

    val trainerOverlappingPtFlowS = Observables.combineLatest(
        trainerItemSharedS,
        overlappingPtBoxStateSharedS,
        cancellingPtFlowStateS
    )

    // The state emits only after each grouped stream has emitted at least once, so selected class,
    // participants, feature settings and booking flow state must all have produced a value first.
    val stateS = Observable.combineLatest(
        detailsQuartetS,
        stateQuartetS,
        trainerOverlappingPtFlowS
    ) { detailsQuartet, stateQuartet, trainerOverlappingPtFlowState ->
        val (isBusy, selectedClasses, whoIsInEnabled, participants) = detailsQuartet
        val (bookingFlow, notifyProfileHidden, isClassesRatingEnabled, isReminderVisible) = stateQuartet
        val (trainerItem, overlappingPtFlow, ptCancellingFlowState) = trainerOverlappingPtFlowState
        // Optional wrappers are unwrapped here, so a missing class, trainer or overlap reaches the
        // state as null.
        ClassesDetails.State(
            isAppBusy = isBusy,
            classesDetails = selectedClasses.value,
            participants = participants,
            showParticipants = whoIsInEnabled,
            classesRatingEnabled = isClassesRatingEnabled,
            notifyProfileHidden = notifyProfileHidden,
            classesBookingFlowState = bookingFlow,
            showClassRemindersDialog = isReminderVisible,
            trainer = trainerItem.value,
            ptOverlappingInfo = overlappingPtFlow.value,
            ptCancellingFlowState = ptCancellingFlowState
        )
    }

    // The first element is the screen state stream, the second the app events for the rest of the
    // app to handle.
    return Pair(stateS, appEventS)
}
