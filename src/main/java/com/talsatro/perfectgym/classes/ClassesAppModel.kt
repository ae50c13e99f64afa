/*
 * Builds the reactive model for gym classes by turning user events and state streams (token,
 * clubs, company, clock, database changes) into shared output streams plus a command stream for
 * opening streaming links. Booking and unbooking requests go through DataRepo, and their results
 * trigger a fetch of bookings data. Rating, dismissing a rating and Classes refresh events trigger
 * a fetch of ratings. Database-backed lists reload when their parameters change or dbChangeS
 * fires, and failures from most of these calls are merged into one stream. Everything is assembled
 * into a ClassesAppOutput at the end.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.Module
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.appresult.ApiEmptyFailure
import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.appresult.CallSuccess
import com.talsatro.perfectgym.appresult.DbLoadResult
import com.talsatro.perfectgym.appresult.Failure
import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.appresult.NotLoggedInException
import com.talsatro.perfectgym.data.AllData
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppEvent.User.Classes.Book
import com.talsatro.perfectgym.data.AppEvent.User.Classes.ChooseClassesDetailsForBooking
import com.talsatro.perfectgym.data.AppEvent.User.Classes.ChooseClassesOfTypeDetails
import com.talsatro.perfectgym.data.AppEvent.User.Classes.ChooseClubClasses
import com.talsatro.perfectgym.data.AppEvent.User.Classes.DismissRating
import com.talsatro.perfectgym.data.AppEvent.User.Classes.GenerateStreamingLink
import com.talsatro.perfectgym.data.AppEvent.User.Classes.RateClass
import com.talsatro.perfectgym.data.AppEvent.User.Classes.Unbook
import com.talsatro.perfectgym.data.ClassBookingInfo
import com.talsatro.perfectgym.data.ClassesAppOutput
import com.talsatro.perfectgym.data.ClassesDetails
import com.talsatro.perfectgym.data.ClassesFilter
import com.talsatro.perfectgym.data.DbClassBooking
import com.talsatro.perfectgym.data.DbClassesParticipant
import com.talsatro.perfectgym.data.DbClassesVisit
import com.talsatro.perfectgym.data.EmptyResponse
import com.talsatro.perfectgym.data.FullClassesDetails
import com.talsatro.perfectgym.data.DataType
import com.talsatro.perfectgym.data.RemoteAccountDetails
import com.talsatro.perfectgym.data.StreamingLink
import com.talsatro.perfectgym.data.repo.DataRepo
import com.talsatro.perfectgym.db.loadFromDbSingle
import com.talsatro.perfectgym.entitiesendpoint.requests.RateClassParams
import com.talsatro.perfectgym.util.CLASSES_BOOKING_PERIOD_DAYS
import com.talsatro.perfectgym.util.LogLevel.VERBOSE
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.filterNotNull
import com.talsatro.perfectgym.util.logAny
import com.talsatro.perfectgym.util.mapToLatestFrom
import com.talsatro.perfectgym.util.optional
import com.talsatro.perfectgym.util.pairWithLatestFrom
import com.talsatro.perfectgym.util.shareEventsForever
import com.talsatro.perfectgym.util.shareStatesForever
import com.talsatro.perfectgym.util.startWithNull
import com.talsatro.perfectgym.data.ofSelectedClasses

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.cast
import io.reactivex.rxkotlin.ofType
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.threeten.bp.Instant
import org.threeten.bp.temporal.ChronoUnit

/**
 * Wires every classes stream in dependency order: booking results feed the bookings fetch trigger,
 * selection events feed detail and participant loads, and the rating calls feed the ratings fetch.
 * No scheduler is passed to generateStreamingLink, so its default applies there, while the given
 * scheduler is used only for the rating and dismissal delays.
 */
fun classesAppModel(
        eventS: Observable<AppEvent>,
        dataRepo: DataRepo,
        moduleS: Observable<Module>,
        userTokenS: Observable<Optional<String>>,
        selectedClubsIdsS: Observable<Optional<List<Long>>>,
        currentTimeS: Observable<Instant>,
        selectedCompanyIdS: Observable<Optional<Long>>,
        selectedRemoteAccountS: Observable<Optional<RemoteAccountDetails>>,
        dbChangeS: Observable<Unit>,
        dbLoadClassesDetails: (ClassesFilter) -> Single<List<ClassesDetails>>,
        dbLoadClassDetails: (Long) -> Single<FullClassesDetails>,
        dbLoadUpcomingClassesDetails: (Instant, Long?) -> Single<List<FullClassesDetails>>,
        dbLoadParticipantsOfClasses: (Long) -> Single<List<DbClassesParticipant>>,
        dbLoadUnratedClasses: () -> Single<List<DbClassesVisit>>,
        dbLoadBookings: () -> Single<List<DbClassBooking>>,
        apiRateClasses: (String, RateClassParams) -> Single<EmptyResponse>,
        apiDismissClassRating: (String, Long) -> Single<EmptyResponse>,
        apiGenerateStreamingLink: (String, Long) -> Single<StreamingLink>,
        scheduler: Scheduler
): ClassesAppModelOutput {
    // The same Book events supply both the classes id and the loader trigger handed to
    // dataRepo.bookClass together with the token stream.
    val bookRequestS: Observable<Book> = eventS.ofType<Book>()
    val bookClassesIdS: Observable<Long> = bookRequestS.map { it.classesId }
    val bookLoaderS: Observable<Unit> = bookRequestS.map { Unit }
    val bookingResultS: Observable<FetchDataResult<ClassBookingInfo>> = dataRepo.bookClass(userTokenS, bookClassesIdS, bookLoaderS).streamS

    // Only successful bookings pass here; they are one of the inputs that restart the bookings
    // fetch.
    val bookingSuccessS: Observable<FetchDataResult.Success<ClassBookingInfo>> = bookingResultS.ofType<FetchDataResult.Success<ClassBookingInfo>>()

    // The pair carries the booking id first and the classes id second, which is the order
    // cancelClassBooking receives.
    val unbookRequestS: Observable<Pair<Long, Long>> = eventS.ofType<Unbook>()
            .map { it.bookingId to it.classesId }
            .shareEventsForever()
    val unbookLoaderS: Observable<Unit> = unbookRequestS.map { Unit }
    val unbookingResultS: Observable<FetchDataResult<ClassBookingInfo>> = dataRepo.cancelClassBooking(userTokenS, unbookRequestS, unbookLoaderS).streamS

    val unbookingSuccessS: Observable<FetchDataResult.Success<ClassBookingInfo>> = unbookingResultS.ofType<FetchDataResult.Success<ClassBookingInfo>>()

    // Reduces the selected remote account to its remote id; with no account selected this yields
    // an empty optional rather than stopping the stream.
    val selectedRemoteAccountIdS = selectedRemoteAccountS.map { it.value?.remoteId.optional }.shareStatesForever()

    val allDataS: Observable<FetchDataResult<ClassBookingInfo>> =
        Observable.merge(
            bookingResultS,
            unbookingResultS
        )

    // Holds the latest booking or unbooking result, success or not, and starts with an empty value
    // so output subscribers have a state before any booking happens.
    val lastBookingResultS = allDataS.startWithNull().logAny("classes.lastBookingResultS", level = VERBOSE).shareStatesForever()

    // Any booking outcome restarts the bookings fetch. The leading Unit requests a first fetch as
    // soon as this trigger is subscribed, before any booking is made.
    val fetchBookingsTriggerS: Observable<Unit> = Observable.merge(
            lastBookingResultS,
            bookingSuccessS,
            unbookingSuccessS
    )
            .map { Unit }
            .startWith(Unit)

    // The fetch uses the token, company and remote account id streams, and reruns on each trigger.
    val bookingsFetchOutput = dataRepo.fetchBookingsData(
            userTokenS,
            selectedCompanyIdS,
            selectedRemoteAccountIdS,
            fetchBookingsTriggerS.shareEventsForever()
    )

    val chooseClubClassesS = eventS.ofType<ChooseClubClasses>()

    // The filter combines the module's tag, the selected clubs and the current time into one
    // time-bounded ClassesFilter.
    val classesFilterS: Observable<ClassesFilter> = composeClassesFilterS(moduleS, chooseClubClassesS, selectedClubsIdsS, currentTimeS)

    // Each new filter or database change yields one load result, either the list or the error
    // wrapped as a failure.
    val classesDetailsS = loadClassesDetails(
            classesFilterS,
            dbChangeS,
            dbLoadClassesDetails
    ).shareEventsForever()

    // Visits still waiting for a rating are reread only when dbChangeS fires.
    val unratedClassesS = loadUnratedClasses(dbLoadUnratedClasses, dbChangeS).shareStatesForever()

    // Upcoming classes depend on both the clock and the company, so either one changing causes a
    // reload.
    val upcomingClassesS = loadUpcomingClassesDetails(currentTimeS, selectedCompanyIdS, dbChangeS, dbLoadUpcomingClassesDetails)
            .shareStatesForever()

    // Loading turns true when the data may change (a database change or a new filter) and false
    // when any classes details result arrives, failed loads included.
    val isLoadingClassesS = Observable.merge(
            dbChangeS.map { true },
            classesFilterS.map { true },
            classesDetailsS.map { false }
    ).shareStatesForever()

    // Three different events can select a class: the generic selection, a details-of-type choice
    // and a details-for-booking choice.
    val selectedClassesIdFromEventS = eventS.ofSelectedClasses()
    val selectedClassesTypeOfIdS = eventS.ofType<ChooseClassesOfTypeDetails>().map { it.classesId }
    val selectedClassesIdsForBookingS = eventS.ofType<ChooseClassesDetailsForBooking>().map { it.classesId }

    val selectedClassesIdsMergedS = Observable.merge(
            selectedClassesIdFromEventS,
            selectedClassesTypeOfIdS,
            selectedClassesIdsForBookingS
    )
    // Starts with an empty value so selection state exists before the user picks anything; later
    // the latest chosen id is kept.
    val selectedClassesIdS = selectedClassesIdsMergedS.startWithNull()
            .logAny("classes.selectedClassesIdS", level = VERBOSE)
            .shareStatesForever()

    // Either a new selection or a database change should reload the selected class details.
    val mergedSelectedClassesIdS = selectedClassesIdS.filterNotNull().map { Unit }.mergeWith(dbChangeS)

    // Each trigger is mapped to the most recently selected non-null id, and switchMapSingle drops
    // a pending load once a newer trigger arrives, so stale details are not emitted.
    val selectedClassesDetailsResultS =
            mergedSelectedClassesIdS
                    .mapToLatestFrom(selectedClassesIdS.filterNotNull())
                    .switchMapSingle {
                        // Errors become DbLoadResult.Failure inside the inner Single, so one
                        // failed load does not terminate the outer stream.
                        dbLoadClassDetails.invoke(it)
                                .map<DbLoadResult<FullClassesDetails>> { DbLoadResult.Success(it) }
                                .onErrorReturn { DbLoadResult.Failure(it) }
                    }

    // Participants follow the same pattern: they reload on a new selected id or a database change.
    val participantsOfClassesS =
            loadParticipantsOfClasses(selectedClassesIdS.filterNotNull(), dbLoadParticipantsOfClasses, dbChangeS).shareEventsForever()

    val rateClassEventS = eventS.ofType<RateClass>()
    // Rating requests are turned into API calls; each result, success or failure, is later used to
    // refresh ratings.
    val rateClassesResultS = rateClasses(userTokenS, rateClassEventS.shareEventsForever(), apiRateClasses, scheduler).shareEventsForever()

    val dismissRatingEventS = eventS.ofType<DismissRating>()
    // Dismissals use the same token handling as ratings; only their successes cause a ratings
    // refresh.
    val dismissRatingResultS = dismissClassesRating(userTokenS, dismissRatingEventS.shareEventsForever(), apiDismissClassRating, scheduler).shareEventsForever()

    // Since every rating result is an ApiResult, this passes both successful and failed rating
    // calls to the refresh trigger.
    val rateApiResultS = rateClassesResultS.ofType<ApiResult<EmptyResponse>>()

    val refreshEventS = eventS.ofType<AppEvent.User.Refresh<*>>()
    // Refresh events carry a data type; only those for classes reach the ratings fetch.
    val refreshS = refreshEventS.filter { it.type is DataType.Classes }.cast<AppEvent.User.Refresh<*>>()
    val dismissSuccessS = dismissRatingResultS.ofType<CallSuccess>()
    // The trigger content is discarded; the empty lambda maps each item to Unit.
    val refreshRatingsTriggerS = Observable.merge(rateApiResultS, refreshS, dismissSuccessS).map { }
    val fetchRatingsOutput = dataRepo.fetchClassesRatings(
            userTokenS,
            selectedCompanyIdS,
            selectedRemoteAccountIdS,
            refreshRatingsTriggerS.shareEventsForever()
    )

    // Stored bookings are read from the database in step with dbChangeS, and each read produces a
    // load result.
    val dbBookingLoadResultS = loadFromDbSingle(dbChangeS) { dbLoadBookings() }

    // Failed reads are dropped here and repeated identical lists are suppressed, so a database
    // change that leaves bookings as they were notifies nobody.
    val dbBookingS = dbBookingLoadResultS.ofType<DbLoadResult.Success<List<DbClassBooking>>>().map { it.data }.distinctUntilChanged()
    val dbBookingsStateS = dbBookingS.shareStatesForever()


    // A book or unbook request sets the flag to true, and any emission of the bookings fetch
    // clears it. For example Book, then a fetch emission, gives false, true, false. The starting
    // false plus distinctUntilChanged keep the flag well defined and free of repeats.
    val bookingInProgressS = Observable.merge(
            bookRequestS.map { true },
            unbookRequestS.map { true },
            bookingsFetchOutput.streamS.map { false }
    )
            .startWith(false).distinctUntilChanged().logAny("classes.bookingInProgressS", level = VERBOSE)

    val bookingInProgressStateS = bookingInProgressS.shareStatesForever()

    val generateStreamingLinkEventS = eventS.ofType<GenerateStreamingLink>()

    // Streaming link results are kept as state, so a late subscriber sees the last result.
    val streamingLinkResultS = generateStreamingLink(
        generateStreamingLinkEventS.shareEventsForever(),
        userTokenS,
        apiGenerateStreamingLink
    ).shareStatesForever()

    // Only successful link results become commands to open the link.
    val openStreamingLinkS = streamingLinkResultS.ofType<ApiResult.Success<String>>().map(OpenStreamingLinkCommand)

    // Collects every item that is a Failure from the call and load streams into the single failure
    // stream exposed by the output.
    val failureS = Observable.mergeArray(
            bookingResultS.ofType(Failure::class.java),
            unbookingResultS.ofType(Failure::class.java),
            classesDetailsS.ofType(Failure::class.java),
            participantsOfClassesS.ofType(Failure::class.java),
            bookingsFetchOutput.streamS.ofType(Failure::class.java),
            fetchRatingsOutput.streamS.ofType(Failure::class.java),
            rateClassesResultS.ofType(Failure::class.java),
            dismissRatingResultS.ofType(Failure::class.java),
            streamingLinkResultS.ofType(Failure::class.java),
            dbBookingLoadResultS.ofType(Failure::class.java)
    )

    // Each source is turned into a state stream with a starting value before being placed in the
    // output.
    val output = composeClassesAppOutput(
        classesFilterS,
        classesDetailsS,
        selectedClassesDetailsResultS,
        upcomingClassesS,
        participantsOfClassesS,
        unratedClassesS,
        bookingsFetchOutput.streamS,
        fetchRatingsOutput.streamS,
        failureS,
        bookingInProgressStateS,
        lastBookingResultS,
        dbBookingsStateS,
        isLoadingClassesS
    )

    // The streaming link command travels separately from the classes state output.
    return ClassesAppModelOutput(output, openStreamingLinkS)
}

/**
 * Each request's class id is paired with the token. flatMapSingle lets concurrent requests all
 * finish, unlike the rating calls, where a newer request replaces the pending one. API results and
 * errors are converted by the two mapper objects into ApiResult values.
 */
private fun generateStreamingLink(
    generateStreamingLinkRequestS: Observable<GenerateStreamingLink>,
    userTokenS: Observable<Optional<String>>,
    apiGenerateStreamingLink: (String, Long) -> Single<StreamingLink>,
    scheduler: Scheduler = Schedulers.io()
): Observable<ApiResult<String>> = generateStreamingLinkRequestS
        .map { it.classId }
        .pairWithLatestFrom(userTokenS)
        .flatMapSingle { (classId, token) ->
                // Without a token the request fails after a short delay
                if (token.isNull())
                    // The not-logged-in failure is also observed on the same scheduler.
                    Single.timer(1, TimeUnit.SECONDS, scheduler)
                            .map { ApiResult.Failure<String>(NotLoggedInException(R.string.android_error_not_logged)) }
                            .observeOn(scheduler)
                else apiGenerateStreamingLink(token.value!!, classId).map(StreamingLinkSuccessMapper).onErrorReturn(StreamingLinkErrorMapper)
            }

/**
 * A new filter triggers a load directly, while a database change reloads with the latest filter.
 * switchMapSingle keeps only the newest load, so a slow query for an old filter cannot overwrite a
 * newer list.
 */
private fun loadClassesDetails(
    filterS: Observable<ClassesFilter>,
    dbChangeS: Observable<Unit>,
    loadClassesDetails: (ClassesFilter) -> Single<List<ClassesDetails>>
): Observable<DbLoadResult<List<ClassesDetails>>> =
    filterS.mergeWith(dbChangeS.mapToLatestFrom(filterS))
        .switchMapSingle {
            loadClassesDetails(it)
                .map<DbLoadResult<List<ClassesDetails>>> { DbLoadResult.Success(it) }
                .onErrorReturn { DbLoadResult.Failure(it) }
        }

/**
 * The company id is unwrapped to a nullable Long before the query, so a missing company is passed
 * as null.
 */
private fun loadUpcomingClassesDetails(
    currentTimeS: Observable<Instant>,
    companyIdS: Observable<Optional<Long>>,
    dbChangeS: Observable<Unit>,
    dbLoadClassesDetails: (Instant, Long?) -> Single<List<FullClassesDetails>>
): Observable<DbLoadResult<List<FullClassesDetails>>> {
    // Pairs each clock tick with the current company; nothing is emitted until both have a value.
    val paramsOnTimeChangeS = Observables.combineLatest(currentTimeS, companyIdS)
    // switchMap over the converted Single drops any pending query when new parameters or a
    // database change arrive.
    return paramsOnTimeChangeS
        .mergeWith(dbChangeS.mapToLatestFrom(paramsOnTimeChangeS))
        .switchMap { dbLoadClassesDetails(it.first, it.second.value).toObservable().map<DbLoadResult<List<FullClassesDetails>>> { DbLoadResult.Success(it) }.onErrorReturn { DbLoadResult.Failure(it) } }
}

/**
 * There is no separate initial trigger: the first load happens only when dbChangeS first emits.
 */
private fun loadUnratedClasses(
    dbLoadClassesToRate: () -> Single<List<DbClassesVisit>>,
    dbChangeS: Observable<Unit>
): Observable<DbLoadResult<List<DbClassesVisit>>> =
    dbChangeS.switchMapSingle {
        dbLoadClassesToRate().map<DbLoadResult<List<DbClassesVisit>>> { DbLoadResult.Success(it) }.onErrorReturn { DbLoadResult.Failure(it) }
    }

/**
 * Reloads the participants for a newly selected id and, on a database change, for the latest id,
 * with failed loads wrapped as DbLoadResult.Failure.
 */
fun loadParticipantsOfClasses(
        selectedClassesIdS: Observable<Long>,
        dbLoadParticipantsOfClasses: (Long) -> Single<List<DbClassesParticipant>>,
        dbChangeS: Observable<Unit>
): Observable<DbLoadResult<List<DbClassesParticipant>>> =
        selectedClassesIdS.mergeWith(dbChangeS.mapToLatestFrom(selectedClassesIdS))
                .switchMapSingle { dbLoadParticipantsOfClasses(it).map<DbLoadResult<List<DbClassesParticipant>>> { DbLoadResult.Success(it) }.onErrorReturn { DbLoadResult.Failure(it) } }

/**
 * Each RateClass event becomes request parameters paired with the latest token; by withLatestFrom
 * rules, events before any token emission are dropped. A new rating replaces a call still pending.
 * Without a token, a not-logged-in failure is emitted after one second on the given scheduler.
 */
private fun rateClasses(
    tokenS: Observable<Optional<String>>,
    rateClassesRequestsS: Observable<RateClass>,
    apiRateClasses: (String, RateClassParams) -> Single<EmptyResponse>,
    scheduler: Scheduler
): Observable<ApiResult<EmptyResponse>> =
    rateClassesRequestsS
        .map { it.toRequestParams() }
        .withLatestFrom(tokenS) { request: RateClassParams, token: Optional<String> -> token.value to request }
        .switchMapSingle { (token, request) ->
                    if (token == null)
                        // The timer's value is ignored; it only delays the failure.
                        Single.timer(1, TimeUnit.SECONDS, scheduler).map { ApiEmptyFailure(NotLoggedInException(R.string.android_error_not_logged)) }
                    else apiRateClasses(token, request).map<ApiResult<EmptyResponse>> { ApiResult.Success(it) }.onErrorReturn { ApiEmptyFailure(it, false) }
                }

/**
 * Works like rateClasses, but with the visit id from DismissRating: the latest token is attached,
 * a newer dismissal replaces a pending one, and a missing token gives a delayed not-logged-in
 * failure.
 */
private fun dismissClassesRating(
    userTokenS: Observable<Optional<String>>,
    dismissRequestsS: Observable<DismissRating>,
    apiDismissClassRating: (String, Long) -> Single<EmptyResponse>,
    scheduler: Scheduler
): Observable<ApiResult<EmptyResponse>> =
    dismissRequestsS
        .map { it.id }
        .withLatestFrom(userTokenS) { classVisitId, token -> token.value to classVisitId }
        .switchMapSingle { (token, classVisitId) ->
            if (token == null)
                Single.timer(1, TimeUnit.SECONDS, scheduler).map { ApiEmptyFailure(NotLoggedInException(R.string.android_error_not_logged)) }
            else
                apiDismissClassRating(token, classVisitId).map<ApiResult<EmptyResponse>> { ApiResult.Success(it) }.onErrorReturn { ApiEmptyFailure(it) }
        }

/**
 * The API parameters take only the event's id and rating.
 */
internal fun RateClass.toRequestParams() = RateClassParams(id, rating)

/**
 * Builds the classes query window. The module's tag together with the selected clubs and a club
 * chosen by event are merged, so whichever emitted last decides the tag and clubs. The current
 * time then sets the period start.
 */
fun composeClassesFilterS(
    moduleS: Observable<Module>,
    chooseClubClassesAppEventS: Observable<ChooseClubClasses>,
    selectedClubIdListS: Observable<Optional<List<Long>>>,
    currentTimeS: Observable<Instant>
): Observable<ClassesFilter> {
    // Only the classes module passes this filter, with no tag. The initial empty value lets the
    // combineLatest below emit before any module arrives.
    val nullTagS = moduleS.filter(NullTagModulePredicate).map(NullTagModuleMapper).startWith(null.optional)

    // Club lists are deduplicated, so re-emitting the same selection does not create a new filter.
    val typeAndSingleClubIdS = Observables.combineLatest(nullTagS, selectedClubIdListS.distinctUntilChanged())

    // Choosing a club's classes sets both the tag and a one-element club list taken from the
    // event.
    val nonNullTypeAndSingleClubIdS = chooseClubClassesAppEventS.map { it.classesTag.optional to listOf(it.clubId).optional }
    // A later module or club-list emission replaces an event-chosen club, and the reverse is also
    // true.
    val typeAndClubIdsS = Observable.merge(typeAndSingleClubIdS, nonNullTypeAndSingleClubIdS)

    // Every tick of currentTimeS moves the window forward, so filters are rebuilt with the clock.
    val classesFilterS = Observables.combineLatest(typeAndClubIdsS, currentTimeS) { typeAndClubIds, startTime ->


        val type = typeAndClubIds.first

        val clubIds = typeAndClubIds.second

        // The window ends CLASSES_BOOKING_PERIOD_DAYS whole days after the start time.
        val endTime = startTime.plus(CLASSES_BOOKING_PERIOD_DAYS, ChronoUnit.DAYS)

        // Empty optionals become null tag and null clubs in the filter.
        ClassesFilter(from = startTime, to = endTime, tag = type.value, selectedClubsIds = clubIds.value)
    }.distinctUntilChanged()

    // The filter is shared as state because the details loader, the loading flag and the output
    // all read it.
    return classesFilterS.shareStatesForever()

}

/**
 * Turns the load result streams into state streams. Each one keeps only successful data, starts
 * with an empty list, empty optional or default value, and is shared, so the UI always has a
 * current value. Failed loads do not change these states.
 */
private fun composeClassesAppOutput(
    classesFilterS: Observable<ClassesFilter>,
    loadClassesDetailsResultS: Observable<DbLoadResult<List<ClassesDetails>>>,
    selectedClassesIdResultS: Observable<DbLoadResult<FullClassesDetails>>,
    loadUpcomingClassesDetailsResultS: Observable<DbLoadResult<List<FullClassesDetails>>>,
    loadParticipantsOfClassesResultS: Observable<DbLoadResult<List<DbClassesParticipant>>>,
    loadClassesToRateResults: Observable<DbLoadResult<List<DbClassesVisit>>>,
    fetchBookingDataResultS: Observable<FetchDataResult<AllData>>,
    fetchClassesRatingsResultS: Observable<FetchDataResult<AllData>>,
    failureS: Observable<Failure>,
    bookingInProgressS: Observable<Boolean>,
    lastBookingResultS: Observable<Optional<FetchDataResult<ClassBookingInfo>>>,
    bookingS: Observable<List<DbClassBooking>>,
    isLoadingS: Observable<Boolean>
): ClassesAppOutput {
    val classesListS = loadClassesDetailsResultS.ofType<DbLoadResult.Success<List<ClassesDetails>>>().map { it.data }.startWith(listOf<ClassesDetails>())
            .logAny("classes.classesListS", level = VERBOSE)
            .shareStatesForever()
    // A default ClassesFilter is shown until the first real filter is composed.
    val classesFilterStateS = classesFilterS.startWith(ClassesFilter())
            .logAny("classes.classesFilterS", level = VERBOSE)
            .shareStatesForever()
    // Details of the selected class start empty and are updated only by successful loads.
    val selectedClassesIdStateS = selectedClassesIdResultS.ofType<DbLoadResult.Success<FullClassesDetails>>().map { it.data.optional }.startWith(null.optional)
            .shareStatesForever()
    val selectedClassesParticipantsS = loadParticipantsOfClassesResultS.ofType<DbLoadResult.Success<List<DbClassesParticipant>>>().map { it.data }.startWith(listOf<DbClassesParticipant>())
            .logAny("classes.selectedClassesParticipantsS", level = VERBOSE)
            .shareStatesForever()
    val classesUpcomingS = loadUpcomingClassesDetailsResultS.ofType<DbLoadResult.Success<List<FullClassesDetails>>>().map { it.data }.startWith(listOf<FullClassesDetails>())
            .logAny("classes.classesUpcomingS", level = VERBOSE)
            .shareStatesForever()
    val classesToRateS = loadClassesToRateResults.ofType<DbLoadResult.Success<List<DbClassesVisit>>>().map { it.data }.startWith(listOf<DbClassesVisit>())
            .shareStatesForever()

    // Emits Unit for each successful bookings or ratings fetch, whichever arrives.
    val fetchResultsS = fetchBookingDataResultS.ofType<CallSuccess>()
            .mergeWith(fetchClassesRatingsResultS.ofType<CallSuccess>())
            .map { Unit }

    return ClassesAppOutput(
        classesListS,
        classesFilterStateS,
        selectedClassesIdStateS,
        selectedClassesParticipantsS,
        classesUpcomingS,
        classesToRateS,
        fetchResultsS,
        failureS,
        bookingInProgressS,
        lastBookingResultS,
        bookingS,
        isLoadingS
    )
}
