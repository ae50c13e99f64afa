/*
 * Builds the booked personal-training model from reactive streams. User refreshes, successful
 * bookings or cancellations, and company changes trigger a repository fetch. Separately, database
 * change signals reload stored bookings, which are joined with clubs and trainers, sorted by start
 * time and shared as state. Failures from both the fetch and the database load become notification
 * commands.
 */
package com.talsatro.perfectgym.pt

import com.talsatro.perfectgym.appresult.DbLoadResult
import com.talsatro.perfectgym.appresult.Failure
import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.data.AppCommand
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.BookedPersonalTraining
import com.talsatro.perfectgym.data.BookedPtAppOutput
import com.talsatro.perfectgym.data.DataType
import com.talsatro.perfectgym.data.DbClub
import com.talsatro.perfectgym.data.DbPersonalTrainingBooking
import com.talsatro.perfectgym.data.DbTrainer
import com.talsatro.perfectgym.data.RemoteAccountDetails
import com.talsatro.perfectgym.data.mapToNotifyAppCommandS
import com.talsatro.perfectgym.data.repo.DataRepo
import com.talsatro.perfectgym.db.loadFromDbSingle
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.filterNotNull
import com.talsatro.perfectgym.util.optional
import com.talsatro.perfectgym.util.shareEventsForever
import com.talsatro.perfectgym.util.shareStatesForever
import com.talsatro.perfectgym.util.toInstant
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Function3
import io.reactivex.rxkotlin.ofType
import kotlin.Triple
import kotlin.Unit

fun bookedPtAppModel(
    eventS: Observable<AppEvent>,
    tokenS: Observable<Optional<String>>,
    selectedCompanyIds: Observable<Optional<Long>>,
    selectedRemoteAccountS: Observable<Optional<RemoteAccountDetails>>,
    clubsS: Observable<List<DbClub>>,
    trainersS: Observable<List<DbTrainer>>,
    dbChangeS: Observable<Unit>,
    dataRepo: DataRepo,
    dbLoadPersonalTrainingBookings: () -> Single<List<DbPersonalTrainingBooking>>,
    ptBookingResultS: Observable<Optional<FetchDataResult<Long>>>,
    ptCancellingResultS: Observable<Optional<FetchDataResult<Long>>>
): BookedPtAppModelOutput {
    // Only Success results pass, so a failed booking or cancellation does not trigger a refetch.
    val ptBookingSuccessS = ptBookingResultS.filterNotNull().ofType(FetchDataResult.Success::class.java)
    val ptCancellingSuccessS = ptCancellingResultS.filterNotNull().ofType(FetchDataResult.Success::class.java)

    // Every source is mapped to Unit so they act as one trigger stream. A Trainers refresh also
    // refetches bookings. A company id triggers only when it differs from the previous one.
    val refreshPtBookingsTriggerS = Observable.mergeArray(
        eventS.ofType(AppEvent.User.Refresh::class.java).filter { it.type is DataType.PersonalTrainings }.cast(AppEvent.User.Refresh::class.java),
        eventS.ofType(AppEvent.User.Refresh::class.java).filter { it.type is DataType.Trainers }.cast(AppEvent.User.Refresh::class.java),
        eventS.ofType(AppEvent.User.PersonalTrainings.RefreshTrainings::class.java),
        ptBookingSuccessS,
        ptCancellingSuccessS,
        selectedCompanyIds.distinctUntilChanged()
    ).map {}.shareEventsForever()

    // The account id is the selected account's remoteId wrapped in an Optional. It is empty when
    // no account value is present.
    val fetchOutput = dataRepo.fetchPersonalTrainingBookings(
        token = tokenS,
        selectedCompanyIdS = selectedCompanyIds,
        accountIdS = selectedRemoteAccountS.map { it.value?.remoteId.optional }.shareStatesForever(),
        dataRefreshTriggerS = refreshPtBookingsTriggerS
    )
    val streamS = fetchOutput.streamS
    val isLoadingStateS = fetchOutput.isLoadingS.shareStatesForever()
    // Failures on the same stream are routed separately into commandS below.
    val fetchBookedTrainingsSuccessS = streamS.ofType(FetchDataResult.Success::class.java)
    // Emits one Unit per successful fetch, independent of dbChangeS, and is exposed as the
    // output's dbChangeS.
    val afterDbChangedS = fetchBookedTrainingsSuccessS.shareEventsForever().map {}.shareEventsForever()
    // startWith makes the first database load run on subscription instead of waiting for the first
    // change signal.
    val dbChangeStartS = dbChangeS.startWith(Unit)


    // Each emission of the change stream reruns dbLoadPersonalTrainingBookings. Only Success
    // results reach the list below.
    val loadPtBookingsResultS = loadFromDbSingle(dbChangeStartS.shareEventsForever()) { dbLoadPersonalTrainingBookings() }.shareStatesForever()
    val ptBookingsSuccessS = loadPtBookingsResultS.ofType<DbLoadResult.Success<List<DbPersonalTrainingBooking>>>()
    val ptBookingsS = ptBookingsSuccessS.map { it.data }.shareStatesForever()
    // combineLatest waits until bookings, clubs and trainers have each emitted once, then
    // recomputes on any later emission. The result is sorted by parsed start time, and an equal
    // list is not re-emitted. An id with no matching club or trainer yields null, which the
    // mapping turns into an empty name.
    val bookedTrainingsS = Observable.combineLatest(ptBookingsS, clubsS, trainersS,
        Function3 { ptBookings: List<DbPersonalTrainingBooking>, clubs: List<DbClub>, trainers: List<DbTrainer> ->
            ptBookings.map { ptBooking ->
                val club = clubs.firstOrNull { ptBooking.clubId == it.id }
                val trainer = trainers.firstOrNull { ptBooking.trainerId == it.id }
                Triple(ptBooking, club, trainer).toBookedPersonalTraining()
            }
        })
        .map { it.sortedBy { it.startDateTimeString.toInstant() } }
        .distinctUntilChanged()

    val bookedTrainingsStateS = bookedTrainingsS
        .shareStatesForever()

    // Network fetch failures and database load failures end up in the same command stream.
    val commandS = composeBookedPtAppCommands(
        streamS.ofType(Failure::class.java),
        loadPtBookingsResultS.ofType(Failure::class.java)
    )

    return BookedPtAppModelOutput(
        output = BookedPtAppOutput(
            upcomingBookedTrainingS = bookedTrainingsStateS,
            isBusyS = isLoadingStateS,
            dbChangeS = afterDbChangedS
        ),
        commandS = commandS
    )
}

/**
 * Accepts any number of failure streams, merges them and maps each failure to a notification
 * command. Sharing lets every subscriber use one upstream subscription.
 */
private fun composeBookedPtAppCommands(
    vararg failureS: Observable<Failure>
): Observable<AppCommand> =
    Observable.merge(failureS.asIterable())
        .mapToNotifyAppCommandS()
        .cast(AppCommand::class.java)
        .shareEventsForever()


/**
 * Missing values become empty strings. For example, a booking with no name and an unknown trainer
 * gets name "" and trainerName "", while trainerPhoto stays null.
 */
private fun Triple<DbPersonalTrainingBooking, DbClub?, DbTrainer?>.toBookedPersonalTraining() =
    BookedPersonalTraining(
            name = first.name ?: "",
            startDateTimeString = first.startDate,
            endDateTimeString = first.endDate,
            bookingId = first.id,
            trainerName = third?.displayName ?: "",
            clubName = second?.name ?: "",
            trainerPhoto = third?.photoUrl
    )
