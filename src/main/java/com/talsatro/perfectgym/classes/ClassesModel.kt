/*
 * Builds the classes screen's reactive model from user events and app-wide streams, and returns a
 * pair of one combined screen-state stream and one stream of app events to send out. Class lists
 * are filtered by available clubs, then by favourites, then by the typed query before they reach
 * the state. A booking or unbooking click first asks the app to choose that class's details, then
 * waits for the chosen details to drive the booking flow sub-model. A click that overlaps a booked
 * personal training opens an overlapping box instead, from which a PT cancelling flow can start.
 * Successful booking summaries are held back until the screen has refreshed after the flow
 * started, and a sign-up can then lead to the reminder dialog.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.Module
import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.account.mapToSelectedCompanyId
import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.classes.booking.ClassesBookingFlow
import com.talsatro.perfectgym.classes.booking.classesBookingFlowModel
import com.talsatro.perfectgym.clubs.filterAvailable
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.data.BookedPersonalTraining
import com.talsatro.perfectgym.data.ClassBookingInfo
import com.talsatro.perfectgym.data.ClassesDetails
import com.talsatro.perfectgym.data.ClassesFilter
import com.talsatro.perfectgym.data.DbAccount
import com.talsatro.perfectgym.data.DbClassBooking
import com.talsatro.perfectgym.data.DbClassReminderDialogSettings
import com.talsatro.perfectgym.data.DbClub
import com.talsatro.perfectgym.data.DbFavouritesSettings
import com.talsatro.perfectgym.data.FullClassesDetails
import com.talsatro.perfectgym.data.RemoteAccountDetails
import com.talsatro.perfectgym.data.isGuestS
import com.talsatro.perfectgym.navigation.shouldFilterByFavourites
import com.talsatro.perfectgym.navigation.shouldFilterByMembership
import com.talsatro.perfectgym.pt.PtCancellingFlow
import com.talsatro.perfectgym.pt.ptCancellingFlow
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.afterEachOneInOrderS
import com.talsatro.perfectgym.util.filterByOther
import com.talsatro.perfectgym.util.filterNotNull
import com.talsatro.perfectgym.util.getOverlapping
import com.talsatro.perfectgym.util.getPtOverlappingState
import com.talsatro.perfectgym.util.mapToLatestFrom
import com.talsatro.perfectgym.util.optional
import com.talsatro.perfectgym.util.or
import com.talsatro.perfectgym.util.pairWithLatestFrom
import com.talsatro.perfectgym.util.shareEventsForever
import com.talsatro.perfectgym.util.shareStatesForever
import com.talsatro.perfectgym.util.toLocalDateTime
import com.talsatro.perfectgym.views.dialog.pt.PtOverlappingBox
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import io.reactivex.functions.Function5
import io.reactivex.rxkotlin.ofType
import io.reactivex.schedulers.Schedulers
import org.threeten.bp.Instant

/**
 * Wires each input from the app model output into the full overload below; the scheduler keeps its
 * default, and the current time arrives in ten-minute steps.
 */
fun classesModelImpl(
    appModelOutput: AppModelOutput,
    eventS: Observable<Classes.Event>
) = classesModelImpl(
    eventS = eventS,
    currentTimeS = appModelOutput.currentTimeTenMinutesS,
    clubsListS = appModelOutput.clubs.currentFullListS,
    classesListS = appModelOutput.classes.currentListS,
    classesFilterS = appModelOutput.classes.currentFilterS,
    bookedPersonalTrainingsS = appModelOutput.bookedPt.upcomingBookedTrainingS,
    chosenClassesDetailsS = appModelOutput.classes.selectedClassS,
    moduleS = appModelOutput.moduleS,
    isUserAGuestS = appModelOutput.account.isGuestS(),
    remoteAccountS = appModelOutput.account.activeRemoteAccountsS,
    userAccountsS = appModelOutput.account.userAccountS,
    classesBookingInProgressS = appModelOutput.classes.bookingInProgressS,
    classesBookingResultS = appModelOutput.classes.lastBookingResultS,
    classesBookingsS = appModelOutput.classes.bookingsS,
    isAppBusyS = appModelOutput.isBusyS,
    isLoadingClassesS = appModelOutput.classes.isLoadingClassesS,
    classReminderDialogSettingsS = appModelOutput.settings.classReminderDialogSettingsS,
    favouritesSettingsS = appModelOutput.favourites.settingsS,
    favouriteClubsIdS = appModelOutput.clubs.favouriteClubS,
    favouriteTrainersIdS = appModelOutput.trainers.favouriteTrainersS,
    ptCancellingInProgressS = appModelOutput.personalTrainings.isCancellingInProgressS,
    ptCancellingResultS = appModelOutput.personalTrainings.lastCancellingResultS,
    isLoadingBookedPt = appModelOutput.bookedPt.isBusyS
)

/**
 * Takes every input as its own stream so the model can be driven without the app model, and
 * returns the screen states first and the outgoing app events second. The scheduler is handed to
 * the booking-details wait, the reminder-dialog wait and the PT cancelling flow.
 */
fun classesModelImpl(
    eventS: Observable<Classes.Event>,
    currentTimeS: Observable<Instant>,
    clubsListS: Observable<List<DbClub>>,
    classesListS: Observable<List<ClassesDetails>>,
    classesFilterS: Observable<ClassesFilter>,
    bookedPersonalTrainingsS: Observable<List<BookedPersonalTraining>>,
    chosenClassesDetailsS: Observable<Optional<FullClassesDetails>>,
    moduleS: Observable<Module>,
    isUserAGuestS: Observable<Boolean>,
    remoteAccountS: Observable<List<RemoteAccountDetails>>,
    userAccountsS: Observable<Optional<DbAccount>>,
    classesBookingInProgressS: Observable<Boolean>,
    classesBookingResultS: Observable<Optional<FetchDataResult<ClassBookingInfo>>>,
    classesBookingsS: Observable<List<DbClassBooking>>,
    isAppBusyS: Observable<Boolean>,
    isLoadingClassesS: Observable<Boolean>,
    classReminderDialogSettingsS: Observable<DbClassReminderDialogSettings>,
    favouritesSettingsS: Observable<DbFavouritesSettings>,
    favouriteClubsIdS: Observable<Set<Long>>,
    favouriteTrainersIdS: Observable<Set<Long>>,
    ptCancellingInProgressS: Observable<Boolean>,
    ptCancellingResultS: Observable<Optional<FetchDataResult<Long>>>,
    isLoadingBookedPt: Observable<Boolean>,
    scheduler: Scheduler = Schedulers.io()
): Pair<Observable<Classes.State>, Observable<AppEvent>> {
    // The selected company id is optional, so club availability below is computed from a possibly
    // absent value.
    val selectedCompanyIdS = remoteAccountS.mapToSelectedCompanyId()
    // Ids of clubs available for the selected company; distinctUntilChanged stops an equal
    // recomputed list from re-running the club filter and the filter flag.
    val availableClubIdS = Observable.combineLatest(
        clubsListS,
        selectedCompanyIdS,
        BiFunction { allClubs: List<DbClub>, selectedCompanyId: Optional<Long> ->
            allClubs.filterAvailable(selectedCompanyId.value).map { it.id }
        }
    ).distinctUntilChanged()
    // Club filtering applies only while the module stream says to filter by membership; otherwise
    // every class passes.
    val classesByClubsS = filterClassesByClubs(
        classesListS,
        availableClubIdS,
        moduleS.shouldFilterByMembership()
    ).shareStatesForever()
    // Starts with an empty query so the query combination below can emit before anything is typed;
    // without it the list would stay empty until the first ChangeQuery.
    val queryS = eventS
        .ofType(Classes.Event.ChangeQuery::class.java)
        .map { it.query.optional }
        .startWith(null.optional)
    // Narrows the club-filtered list by the enabled favourite categories.
    val classesByFavouritesS = filterClassesByFavourites(
        classesListS = classesByClubsS,
        shouldFilterS = moduleS.shouldFilterByFavourites(),
        favouritesSettingsS = favouritesSettingsS,
        favouriteClubsIdS = favouriteClubsIdS,
        favouriteTrainersIdS = favouriteTrainersIdS
    ).shareStatesForever()
    // Recomputed whenever either the favourite-filtered list or the query changes.
    val filteredByQueryS = Observable.combineLatest(
        classesByFavouritesS,
        queryS,
        BiFunction { classes: List<ClassesDetails>, optionalQuery: Optional<String> ->
            filteredByQuery(classes, optionalQuery.value)
        }
    ).shareStatesForever()
    val startBookingEventS = eventS
        .ofType(Classes.Event.StartBooking::class.java)
    // Shared so the details wait, the choose-details merge and other subscribers all use one
    // upstream of clicked ids.
    val startBookingClassIdS = startBookingEventS
        .map { it.classesId }
        .shareEventsForever()

    val startUnbookingEventS = eventS
        .ofType(Classes.Event.StartUnbooking::class.java)
    // Shared for the same reason as the booking ids: the wait below and the choose-details merge
    // both subscribe.
    val startUnbookingClassIdS = startUnbookingEventS
        .map { it.classesId }
        .shareEventsForever()

    // After each click followed by chosen details, pairs the latest clicked id with the latest
    // details and lets it through only when the ids match, so details still held for an earlier
    // class are ignored. For example, a click on class 7 while details of class 5 are present
    // waits until details with id 7 arrive.
    val startUnbookingEventFilteredS =
        afterEachOneInOrderS(startUnbookingClassIdS, chosenClassesDetailsS)
        .mapToLatestFrom(startUnbookingClassIdS)
        .pairWithLatestFrom(chosenClassesDetailsS)
        .filter { (id, chosenClasses) -> id == chosenClasses.value?.id }
        .map { it.second.value!! }
        .map { ClassesBookingFlow.Event.StartUnbooking(it) }
        .shareEventsForever()

    // Same matching as for unbooking, but the wait runs on the given scheduler; its result feeds
    // the overlap check before any booking starts.
    val startBookingClassesFullDetailsS =
        afterEachOneInOrderS(startBookingClassIdS, chosenClassesDetailsS, scheduler)
        .mapToLatestFrom(startBookingClassIdS)
        .pairWithLatestFrom(chosenClassesDetailsS)
        .filter { (id, chosenClasses) -> id == chosenClasses.value?.id }
        .map { it.second.value!! }
        .shareEventsForever()

    // Both booking and unbooking first select the class details so the full details can be loaded.
    // Subscribed after the two waits above, so that on a click they already wait for the chosen
    // details when this asks for them: a load that ends before they wait would go unseen.
    val chooseClassesIdForBookingFlowS = Observable
        .merge(
            startBookingClassIdS,
            startUnbookingClassIdS
        )
        .map { AppEvent.User.Classes.ChooseClassesDetailsForBooking(it) }
        .shareEventsForever()

    // pairs the clicked classes with a booked personal training overlapping it, if any
    val clickedClassesWithOverlappingPtS = startBookingClassesFullDetailsS
        .withLatestFrom(bookedPersonalTrainingsS)
        {
            // getOverlapping yields the overlapping booked training, or null when there is none,
            // which the booking filter below relies on.
            classesDetailsClicked: FullClassesDetails,
            bookedPersonalTrainings: List<BookedPersonalTraining>
            ->
            classesDetailsClicked to classesDetailsClicked.getOverlapping(
                bookedPersonalTrainings
            )
        }.shareEventsForever()
    // Only clicks with no overlapping personal training start booking; overlapping ones go to the
    // overlapping box instead. The cast widens the type so it can be merged with the other flow
    // events.
    val startBookingEventFilteredS = clickedClassesWithOverlappingPtS
        .filter { it.second == null }
        .map { ClassesBookingFlow.Event.StartBooking(it.first) } as Observable<ClassesBookingFlow.Event>

    // Dialog answers, unbooking starts and booking starts form the single event stream the booking
    // flow sub-model consumes.
    val bookingFlowEventS =
        eventS.ofType<Classes.Event.BookingAnswer>()
            .map { ClassesBookingFlow.Event.Answer(it.confirm) }
            .shareEventsForever()
            .let {
                Observable.merge(
                    it,
                    startUnbookingEventFilteredS,
                    startBookingEventFilteredS
                )
            }

    // A unit signal of a finished reload, used below to decide when a success summary may be
    // shown.
    val screenRefreshedS = eventS.ofType(Classes.Event.ReloadClassesFinished::class.java)
        .map { }
        .shareEventsForever()

    // The booking sub-model turns flow events plus guest, progress, result and bookings streams
    // into its own state and the app events it requests.
    val (
        bookingFlowStateS: Observable<ClassesBookingFlow.State>,
        bookingFlowEffectS: Observable<AppEvent.User.Classes>
    ) = classesBookingFlowModel(
        bookingFlowEventS,
        isUserAGuestS,
        classesBookingInProgressS,
        classesBookingResultS,
        classesBookingsS
    )
    // withLatestFrom drops detail choices made before the module stream has emitted any value.
    val chooseDetailsAppEventS = eventS
        .ofType(Classes.Event.ChooseDetails::class.java)
        .withLatestFrom(moduleS) { event, module -> createChooseDetailsAppEvent(event, module) }
    // Each refresh request is expanded into data types, and each type is mapped to its own app
    // event.
    val classesRefreshS = eventS
        .ofType(Classes.Event.RefreshClasses::class.java)
        .flatMap(RefreshClassesDataTypesMapper)
        .map(DataTypeToRefreshMapper)

    // True when the club selection or the favourite settings narrow the list; the state shows it
    // as the filter indicator.
    val hasFiltersS = Observable.combineLatest(
        classesFilterS,
        availableClubIdS,
        favouritesSettingsS,
        Function3 { it: ClassesFilter, clubIds: List<Long>, favouriteSettings: DbFavouritesSettings ->
            hasFilters(it, clubIds, favouriteSettings)
        }
    )

    // Non-summary flow states reach the screen at once; only summaries are gated.
    val nonSummaryStateS = bookingFlowStateS.filter { it !is ClassesBookingFlow.State.Summary }
    val summaryStateEventS = bookingFlowStateS.ofType(ClassesBookingFlow.State.Summary::class.java)
    // Success summaries are held until a refresh after the latest flow event, so the summary is
    // not shown over a stale list.
    val summarySuccessS = summaryStateEventS.filter { it.result is FetchDataResult.Success<ClassBookingInfo> }
        .shareEventsForever()

    // Failure summaries skip the refresh gate and are shown at once.
    val summaryFailuresS = summaryStateEventS.filter { it.result is FetchDataResult.Failure<ClassBookingInfo> }
        .shareEventsForever()

    // Every start of booking or unbooking resets the refresh gate; answers do not.
    val nonAnswerEventFlowS = bookingFlowEventS.filter { it !is ClassesBookingFlow.Event.Answer }
    // emits once the screen has been refreshed after a booking flow event
    val screenRefreshAfterBookingStartedS = nonAnswerEventFlowS.map { false }.mergeWith(
        screenRefreshedS.map { true }
    ).startWith(true)
        .distinctUntilChanged()
        .filter { it }
        .map { }

    // holds a value only when the screen was refreshed after the last booking flow event
    val summaryAfterScreenRefreshS = Observable.merge(
        screenRefreshAfterBookingStartedS.map { it.optional },
        nonAnswerEventFlowS.map { null.optional }
    )

    // Acts as a gate that closes (false) on each success summary and reopens (true) on the first
    // refresh after the latest flow event, or at once when that refresh came before the success.
    // It starts open, and distinctUntilChanged with the true-only filter lets one value through
    // each time it reopens.
    val summarySuccessAfterRefreshS = Observable.mergeArray(
        summarySuccessS.map { false },
        screenRefreshAfterBookingStartedS.map { true },
        summarySuccessS.mapToLatestFrom(summaryAfterScreenRefreshS)
            .filterNotNull().map { true }
    ).startWith(true)
        .distinctUntilChanged()
        .filter { it }

    // Each time the gate opens, takes the latest success summary. Flow events push an empty value,
    // so distinctUntilChanged lets an equal summary through again after a new flow; the empty
    // value itself is then dropped.
    val summarySuccessNotNullS = summarySuccessAfterRefreshS
        .mapToLatestFrom(summarySuccessS)
        .map { it.optional }
        .mergeWith(nonAnswerEventFlowS.map { null.optional })
        .distinctUntilChanged()
        .filterNotNull()

    // The booking state shown on screen: immediate non-summary states and failures, and success
    // summaries only after the refresh gate.
    val bookingFlowStateSummaryAfterRefreshS =
        Observable.mergeArray(
            nonSummaryStateS,
            summarySuccessNotNullS,
            summaryFailuresS
        )

    // Only successful results whose data reports a sign-up count as a booking; these lead towards
    // the reminder dialog.
    val bookingSuccessS = summarySuccessS.map { (it.result as? FetchDataResult.Success<ClassBookingInfo>).optional }
        .filterNotNull()
        .filter { it.data.signedUp }
        .map { it.data }

    // Confirm and decline answers from the booking dialog.
    val bookingAnswerFlowEventS = bookingFlowEventS.ofType(ClassesBookingFlow.Event.Answer::class.java)

    // A declined answer is taken as closing the booking dialog.
    val closeBookingDialogS = bookingAnswerFlowEventS.filter { !it.confirm }

    // Each request to open reminder settings is mapped to an app event, which also hides the
    // reminder dialog below.
    val openReminderSettingS = eventS
        .ofType(Classes.Event.OpenClassReminderSettings::class.java)
        .map(OpenReminderSettingsScreenMapper)

    // The reminder dialog is shown after a sign-up followed by the booking dialog closing, and
    // only when the stored reminder settings pass the selector.
    val showClassReminderDialogS =
        afterEachOneInOrderS(bookingSuccessS, closeBookingDialogS, scheduler)
        .filterByOther(classReminderDialogSettingsS, ShowClassReminderDialogSelector)

    // The dialog hides on an explicit hide or when reminder settings are opened.
    val hideClassReminderDialogS = Observable.merge(
        eventS.ofType(Classes.Event.HideClassReminderDialog::class.java),
        openReminderSettingS
    )

    // Starts hidden so the screen-state combination can emit before any dialog event.
    val isReminderDialogVisibleS =
        Observable
            .merge(
                showClassReminderDialogS.map { true },
                hideClassReminderDialogS.map { false }
            )
            .startWith(false)

    // Every hide also emits a settings update for the reminder dialog.
    val updateClassReminderSettingsS =
        hideClassReminderDialogS.map { AppEvent.User.Settings.UpdateClassReminderDialogSettings }

    // Shared because it both hides the overlapping box and starts PT cancelling.
    val ptStartCancellingEventS = eventS
        .ofType(Classes.Event.PtStartCancelling::class.java)
        .shareEventsForever()

    // Hides the overlapping PT box once PT cancelling starts
    val hideOverlappingPtDialogS = Observable.merge<Classes.Event>(eventS.ofType<Classes.Event.HideOverlappingPtDialog>(),
        ptStartCancellingEventS)
        .map(HideOverlappingPtDialogMapper)

    // Emits the box state only when the clicked class overlaps a PT and a user account is present;
    // the user's name and photo are taken from the account's latest value.
    val overlappingPtInfoS = clickedClassesWithOverlappingPtS.map { (_, overlappingPt) ->
        overlappingPt.optional
    }
        .pairWithLatestFrom(userAccountsS.filterNotNull())
        .map { (overlappingPt, userAccounts) ->
            getPtOverlappingState(overlappingPt, userAccounts)
        }.mergeWith(hideOverlappingPtDialogS)
        .startWith(null.optional)
        .shareStatesForever()

    // Dialog events of the PT cancelling flow, passed on below as Dialog events.
    val ptCancellingEventS = eventS
        .ofType<Classes.Event.PtCancelling>()

    // Cancelling starts for the personal training that overlapped the latest clicked class; it is
    // skipped when that click had no overlap.
    val ptCancellingInitS = ptStartCancellingEventS
        .mapToLatestFrom(clickedClassesWithOverlappingPtS)
        .map { it.second.optional }
        .filterNotNull()
        .map {
            // The flow is told it was started from the classes module, together with the booking
            // id of the overlapping training.
            PtCancellingFlow.Event.Init(
                it.bookingId,
                Module.CLASSES
            )
        }

    // Init and dialog events form the PT cancelling flow's input; the merged stream is shared
    // before it is passed in.
    val ptCancellingFlowEventsS = Observable.merge<PtCancellingFlow.Event>(
        ptCancellingEventS
            .map { PtCancellingFlow.Event.Dialog(it) },
        ptCancellingInitS
    )

    // The PT cancelling sub-model gives the state shown on screen and the app events it requests.
    val (
        ptCancellingStateS: Observable<PtCancellingFlow.State>,
        ptCancellingEffectS: Observable<AppEvent.User.PersonalTrainings>
    ) = ptCancellingFlow(
        ptCancellingFlowEventsS.shareEventsForever(),
        ptCancellingInProgressS,
        ptCancellingResultS,
        bookedPersonalTrainingsS,
        scheduler
    )

    // Opens the classes filter screen.
    val chooseClassesFilterS = eventS
        .ofType(Classes.Event.ChooseClassesFilter::class.java)
        .map { AppEvent.User.ChooseScreen(Screen.CLASSES_FILTER) }
    // Every outgoing app event from both sub-models and this screen is merged into one stream.
    val appEventS = Observable
        .mergeArray<AppEvent>(
            bookingFlowEffectS,
            ptCancellingEffectS,
            chooseClassesIdForBookingFlowS,
            chooseDetailsAppEventS,
            classesRefreshS,
            chooseClassesFilterS,
            openReminderSettingS,
            updateClassReminderSettingsS
        )

    // combineLatest emits only after all nine inputs have emitted once, which is why the query,
    // reminder visibility and overlapping box streams start with a value. The busy flag is true
    // while the app, booked trainings or classes are loading.
    return Pair(
        Observable
            .combineLatest(
                or(or(isAppBusyS, isLoadingBookedPt)
                    .shareStatesForever(),
                    isLoadingClassesS)
                    .shareStatesForever(),
                classesFilterS,
                filteredByQueryS,
                currentTimeS,
                hasFiltersS,
                bookingFlowStateSummaryAfterRefreshS,
                isReminderDialogVisibleS,
                overlappingPtInfoS,
                ptCancellingStateS,
                io.reactivex.functions.Function9 {
                        // An empty overlapping state becomes null, so no box is shown; today is
                        // the local date of the latest time tick.
                        isClassesBusy: Boolean,
                        filter: ClassesFilter,
                        currentClassesList: List<ClassesDetails>,
                        currentTime: Instant,
                        hasFilters: Boolean,
                        bookingFlowState: ClassesBookingFlow.State,
                        isReminderDialogVisible: Boolean,
                        overlappingPtState: Optional<PtOverlappingBox.State>,
                        ptCancellingState: PtCancellingFlow.State
                    ->
                    Classes.State(
                        isInProgress = isClassesBusy,
                        currentTag = filter.tag,
                        currentList = currentClassesList,
                        today = currentTime.toLocalDateTime().toLocalDate(),
                        hasFilters = hasFilters,
                        bookingFlowState = bookingFlowState,
                        cancellingPtFlowState = ptCancellingState,
                        showClassRemindersDialog = isReminderDialogVisible,
                        ptOverlappingBox = overlappingPtState.value
                    )
                }
            ),
        appEventS
    )
}

/**
 * Both branches pass the same class id; only the event type differs.
 */
internal fun createChooseDetailsAppEvent(
    details: Classes.Event.ChooseDetails,
    module: Module
): AppEvent =
    when (module) {
        // The classes module opens plain class details; every other module opens details of a
        // class type.
        Module.CLASSES ->
            AppEvent.User.Classes.ChooseClassesDetails(details.details.id)
        else ->
            AppEvent.User.Classes.ChooseClassesOfTypeDetails(details.details.id)
    }

/**
 * When filtering is on, only classes at available clubs remain: with available clubs 1 and 2,
 * classes at clubs 1 and 3 leave only the one at club 1. When it is off, all classes pass.
 */
private fun filterClassesByClubs(
    classesListS: Observable<List<ClassesDetails>>,
    availableClubIds: Observable<List<Long>>,
    shouldFilterS: Observable<Boolean>
): Observable<List<ClassesDetails>> =
    Observable.combineLatest<List<ClassesDetails>, List<Long>, Boolean, List<ClassesDetails>>(
        classesListS,
        availableClubIds,
        shouldFilterS,
        Function3<List<ClassesDetails>, List<Long>, Boolean, List<ClassesDetails>> { classes, clubs, shouldFilter ->
            if (shouldFilter) classes.filter { clubs.contains(it.clubId) } else classes
        }
    )

/**
 * Each enabled favourite category narrows the list and disabled ones let everything through, so
 * the checks combine with AND. With clubs enabled and trainers disabled, only classes at favourite
 * clubs remain, whatever their trainer.
 */
fun filterClassesByFavourites(
    classesListS: Observable<List<ClassesDetails>>,
    shouldFilterS: Observable<Boolean>,
    favouritesSettingsS: Observable<DbFavouritesSettings>,
    favouriteClubsIdS: Observable<Set<Long>>,
    favouriteTrainersIdS: Observable<Set<Long>>
): Observable<List<ClassesDetails>> =
    Observable.combineLatest(
        classesListS,
        shouldFilterS,
        favouritesSettingsS,
        favouriteClubsIdS,
        favouriteTrainersIdS,
        Function5 {
                // Recomputed whenever the list, the flag, the settings or either favourite id set
                // changes.
                classes: List<ClassesDetails>,
                shouldFilter: Boolean,
                favouritesSettings: DbFavouritesSettings,
                favouriteClubsId: Set<Long>,
                favouriteTrainersId: Set<Long>
            ->
            if (shouldFilter) classes
                .filter { !favouritesSettings.isFavouriteClubsEnabled || favouriteClubsId.contains(it.clubId) }
                .filter { !favouritesSettings.isFavouriteTrainersEnabled || favouriteTrainersId.contains(it.trainerId) }
                .filter { !favouritesSettings.isFavouriteClassesEnabled || it.isFavourite }
            else classes
        }
    )

/**
 * A null or blank query returns the list unchanged.
 */
private fun filteredByQuery(classes: List<ClassesDetails>, query: String?) =
    if (!query.isNullOrBlank()) {
        // A class matches when its name or trainer name contains the query, case-insensitively
        // under the app locale; a missing trainer name counts as no match. For example, "yo"
        // matches "Yoga".
        classes.filter {
            it.name.lowercase(DI.provideLocale())
                .contains(query.lowercase(DI.provideLocale())) ||
                it.trainerName?.lowercase(DI.provideLocale())
                    ?.contains(query.lowercase(DI.provideLocale())) ?: false
        }
    } else {
        classes
    }

/**
 * True if any favourite category is enabled.
 */
private fun isTurnedOn(favouritesSettings: DbFavouritesSettings) =
    favouritesSettings.isFavouriteClassesEnabled
        || favouritesSettings.isFavouriteClubsEnabled
        || favouritesSettings.isFavouriteTrainersEnabled

/**
 * True when a club selection exists that does not cover every available club. Otherwise, with no
 * selection or a selection covering all, the result is whether any favourite category is on. For
 * example, with available clubs 1, 2 and 3, selecting 1 and 2 gives true; selecting 1 to 4 falls
 * back to the favourites.
 */
private fun hasFilters(
    classesFilter: ClassesFilter,
    availableClubIds: List<Long>,
    favouritesSettings: DbFavouritesSettings
) =
    classesFilter.selectedClubsIds
        ?.takeIf { !it.containsAll(availableClubIds) }
        ?.let { true }
        ?: isTurnedOn(favouritesSettings)
