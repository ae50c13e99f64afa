/*
 * Builds the reactive state for the personal-training screen from user events, the selected club,
 * an auth token and database-change ticks. From the club it loads the club's trainers, the
 * training types of the club's company and the products offered in the club, and it fetches the
 * chosen trainer's trainings from the API. Trainings are joined with types and trainers into
 * slots, kept only when their product is offered in the club, and narrowed to a selected start
 * time. Booking and cancelling go through DataRepo loaders, and their successes trigger a refetch.
 * Database and API failures are merged into notification commands.
 */
package com.talsatro.perfectgym.pt

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.appresult.DbLoadResult
import com.talsatro.perfectgym.appresult.Failure
import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.data.AppCommand
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AvailableProduct
import com.talsatro.perfectgym.data.DbClub
import com.talsatro.perfectgym.data.DbPersonalTrainingType
import com.talsatro.perfectgym.data.DbTrainer
import com.talsatro.perfectgym.data.PersonalTraining
import com.talsatro.perfectgym.data.PersonalTrainingSlot
import com.talsatro.perfectgym.data.PtAppOutput
import com.talsatro.perfectgym.data.mapToNotifyAppCommandS
import com.talsatro.perfectgym.data.repo.DataRepo
import com.talsatro.perfectgym.db.loadFromDbSingle
import com.talsatro.perfectgym.entitiesendpoint.requests.BookPersonalTrainingParams
import com.talsatro.perfectgym.entitiesendpoint.requests.CancelPersonalTrainingParams
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.filterNotNull
import com.talsatro.perfectgym.util.mapToLatestFrom
import com.talsatro.perfectgym.util.shareEventsForever
import com.talsatro.perfectgym.util.shareStatesForever
import com.talsatro.perfectgym.util.startWithNull
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.ofType
import java.util.concurrent.TimeUnit

/**
 * Only wires streams together and returns the screen output plus the command stream. The API
 * function takes token, trainerId and clubId in that order. The scheduler is used only to time the
 * not-logged-in failure.
 */
fun personalTrainingsAppModel(
        eventS: Observable<AppEvent>,
        dataRepo: DataRepo,
        tokenS: Observable<Optional<String>>,
        selectedClubS: Observable<Optional<DbClub>>,
        dbChangeS: Observable<Unit>,
        apiGetPersonalTrainingS: (token: String,
                trainerId: Long,
                clubId: Long) -> Single<List<PersonalTraining>>,
        dbLoadPersonalTrainingTypes: (companyId: Long) -> Single<List<DbPersonalTrainingType>>,
        dbLoadTrainersForClub: (clubId: Long) -> Single<List<DbTrainer>>,
        dbLoadAvailableProductsFromClub: (clubId: Long) -> Single<List<AvailableProduct>>,
        scheduler: Scheduler): PtAppModelOutput = run {

    // distinctUntilChanged means choosing the same trainer again emits nothing, so it does not
    // cause a second fetch.
    val selectedTrainerIdS = eventS.ofType<AppEvent.User.Trainers.PtChooseTrainerDetails>()
            .map { it.trainerId }
            .distinctUntilChanged()
            .shareStatesForever()

    // The same request stream is passed to the loader both as the parameters and, mapped to Unit,
    // as the trigger.
    val bookRequestS = eventS.ofType<AppEvent.User.PersonalTrainings.Book>().map { BookPersonalTrainingParams(it.clubId, it.trainerId, it.personalTrainingTypeId, it.startDateTime) }.shareEventsForever()
    val bookPtLoader = dataRepo.bookPt(tokenS, bookRequestS, bookRequestS.map { Unit })
    // Starts with a null result so subscribers have a value before any booking. Its successes also
    // feed refreshPersonalTrainingsS.
    val lastBookingResultS = bookPtLoader.streamS.startWithNull().shareStatesForever()
    // Reports false until the loader reports its own loading state.
    val isBookingInProgressS = bookPtLoader.isLoadingS.startWith(false).shareStatesForever()

    // Mirrors the booking pipeline for cancellations, and its successes also trigger a refetch.
    val cancelBookingRequestS = eventS.ofType<AppEvent.User.PersonalTrainings.CancelBooking>().map { CancelPersonalTrainingParams(it.bookingId) }.shareEventsForever()
    val cancelPtLoader = dataRepo.cancelPtBooking(tokenS, cancelBookingRequestS, cancelBookingRequestS.map { Unit })
    val lastCancellingResultS = cancelPtLoader.streamS.startWithNull().shareStatesForever()
    val isCancellingInProgressS = cancelPtLoader.isLoadingS.startWith(false).shareStatesForever()

    // Null selections are dropped, so clearing the club keeps the last id. Re-selecting an equal
    // club emits nothing.
    val selectedClubIdS = selectedClubS
            .filterNotNull()
            .distinctUntilChanged()
            .map { it.id }
            .shareStatesForever()

    // Emits the club id when it changes and again on every database change, so trainers are
    // reloaded for the current club.
    val loadTrainersTriggerS = Observable.merge(
            selectedClubIdS,
            dbChangeS.mapToLatestFrom(selectedClubIdS)
    ).shareEventsForever()

    // flatMapSingle lets loads overlap, so each result is tagged with the club id it was loaded
    // for. Errors become Failure values, so the stream does not terminate.
    val loadTrainersInClubResultS = loadTrainersTriggerS
            .flatMapSingle { clubId ->
                dbLoadTrainersForClub(clubId)
                        .map<DbLoadResult<List<DbTrainer>>> { DbLoadResult.Success(it) }
                        .onErrorReturn { DbLoadResult.Failure(it) }
                        .map { clubId to it }
            }
            .shareStatesForever()

    // The cast is guaranteed to hold because of the filter directly above it.
    val loadTrainersInClubSuccessS = loadTrainersInClubResultS
            .filter { it.second is DbLoadResult.Success }
            .map { (clubId, result) -> clubId to result as DbLoadResult.Success<List<DbTrainer>> }
            .shareStatesForever()

    val loadTrainersInClubFailureS = loadTrainersInClubResultS
            .filter { it.second is DbLoadResult.Failure }
            .map { (clubId, result) -> clubId to result as DbLoadResult.Failure<List<DbTrainer>> }
            .shareEventsForever()

    // A failed load maps to an empty trainer list, so later joins drop every training for that
    // club instead of reusing the previous club's trainers. Equal consecutive pairs are
    // suppressed.
    val selectedClubWithTrainersS: Observable<Pair<Long, List<DbTrainer>>> = Observable.merge(
            loadTrainersInClubSuccessS.map { (clubId, result) -> clubId to result.data },
            loadTrainersInClubFailureS.map { (clubId, _) -> clubId to emptyList<DbTrainer>() }
    )
            .distinctUntilChanged()
            .shareStatesForever()

    // Pairs the club id with the chosen trainer id, or null when that trainer is not in the club
    val selectedClubWithSelectedTrainerIdS = Observables.combineLatest(
            selectedTrainerIdS,
            selectedClubWithTrainersS.map<Pair<Long, List<Long>>> { (clubId, trainers) -> clubId to trainers.map { it.id } }
    ) { trainerId, (clubId, trainerIds) -> clubId to trainerIds.firstOrNull { it == trainerId } }
            .distinctUntilChanged()
            .shareStatesForever()

    // distinctUntilChanged runs after mapping, so switching between two clubs of the same company
    // does not reload training types.
    val companyIdS = selectedClubS
            .filterNotNull()
            .map { it.companyId }
            .distinctUntilChanged()
            .shareStatesForever()

    // Reloads the training types for the current company on company change and on every database
    // change.
    val loadTrainingTypesResultS = Observable.merge(
            companyIdS,
            dbChangeS.mapToLatestFrom(companyIdS)
    )
            .shareEventsForever()
            .loadFromDbSingle(dbLoadPersonalTrainingTypes)
            .shareStatesForever()

    // Starts with an empty list so trainingSlotsS can combine before the types arrive. A failure
    // leaves the last list in place.
    val trainingTypesS = loadTrainingTypesResultS
            .ofType<DbLoadResult.Success<List<DbPersonalTrainingType>>>()
            .map { it.data }
            .startWith(emptyList<DbPersonalTrainingType>())
            .shareStatesForever()

    val trainingTypesFailureS = loadTrainingTypesResultS
            .ofType<DbLoadResult.Failure<List<DbPersonalTrainingType>>>()
            .shareEventsForever()

    // Only successful bookings or cancellations cause a refresh. Failures do not, and neither does
    // the initial null result.
    val refreshPersonalTrainingsS = Observable.merge(
            eventS.ofType<AppEvent.User.PersonalTrainings.RefreshTrainings>(),
            lastBookingResultS.filterNotNull().ofType<FetchDataResult.Success<Long>>(),
            lastCancellingResultS.filterNotNull().ofType<FetchDataResult.Success<Long>>()
    )
            .map { Unit }
            .shareEventsForever()

    // The token value may be null, and the trainer id is null when the chosen trainer is not in
    // the club. For example, trainer 7 with club 3 lacking trainer 7 gives (token, 3, null).
    val getPersonalTrainingsParamS = Observables.combineLatest(
            tokenS.distinctUntilChanged(),
            selectedClubWithSelectedTrainerIdS
    ) { token, (clubId, trainerId) -> Triple(token.value, clubId, trainerId) }
            .distinctUntilChanged()
            .shareStatesForever()

    // A refresh re-emits the latest parameters. Requests with a null trainer are dropped, so
    // nothing is fetched for a trainer outside the club, and the non-null assertion holds because
    // of that filter.
    val getPersonalTrainingsApiCallParamS = Observable.merge(
            getPersonalTrainingsParamS,
            refreshPersonalTrainingsS.mapToLatestFrom(getPersonalTrainingsParamS)
    )
            .filter { it.third != null }
            .map { (token, clubId, trainerId) -> Triple(token, clubId, trainerId!!) }
            .shareEventsForever()

    // Splits the single fetch pipeline into its success stream and its failure stream.
    val (getTrainingsSuccessS, getTrainingsFailureS) = getPersonalTrainings(getPersonalTrainingsApiCallParamS, apiGetPersonalTrainingS, scheduler)

    // Each issued request sets loading to true and any result resets it to false; a newer request
    // replaces a pending one, so only the latest request's result clears it.
    val isLoadingInProgressS = Observable.merge(
            getPersonalTrainingsApiCallParamS.map { true },
            getTrainingsSuccessS.map { false },
            getTrainingsFailureS.map { false }
    )
            .startWith(false)
            .shareStatesForever()

    // Uses the same triggers as the trainer load, but through a separate merge.
    val availableProductsInClubResultS = Observable.merge(
            selectedClubIdS,
            dbChangeS.mapToLatestFrom(selectedClubIdS)
    )
            .shareStatesForever()
            .loadFromDbSingle(dbLoadAvailableProductsFromClub)
            .shareStatesForever()

    // A HashSet gives constant-time lookups when each slot is filtered. Only successes update it,
    // so a failure keeps the previous set.
    val availableProductsInClubIdsS = availableProductsInClubResultS
            .ofType<DbLoadResult.Success<List<AvailableProduct>>>()
            .map { it.data }
            .map { products -> products.map { it.id } }
            .map { it.toHashSet() }
            .shareStatesForever()

    val availableProductsInClubFailureS = availableProductsInClubResultS
            .ofType<DbLoadResult.Failure<List<AvailableProduct>>>()
            .shareEventsForever()

    val trainingS = getTrainingsSuccessS
            .map { it.data }
            .startWith(emptyList<PersonalTraining>())
            .shareStatesForever()

    val trainingSlotsS = Observables.combineLatest(
            trainingS,
            trainingTypesS,
            selectedClubS.filterNotNull(),
            selectedClubWithTrainersS
    ) { trainings, types, club, (_, trainers) -> trainings.createTrainingSlots(types, club, trainers) }
            .startWith(emptyList<PersonalTrainingSlot>())
            .shareStatesForever()

    // combineLatest emits nothing until the product set has loaded once. A slot is kept only if
    // its productId is in the set.
    val filteredTrainingSlotsS = Observable.combineLatest(
            availableProductsInClubIdsS,
            trainingSlotsS,
            BiFunction { products: HashSet<Long>, slots: List<PersonalTrainingSlot> -> slots.filter { products.contains(it.productId) } }
    ).shareStatesForever()

    // Each selection is an event carrying the start time to match.
    val selectedSlotStartTimeS = eventS.ofType<AppEvent.User.PersonalTrainings.SelectSlot>()
            .map { it.startDateTime }
            .shareEventsForever()

    // Emits an empty list until a slot is selected. After that it re-filters on every slot change
    // using the last selected time, with an exact equality match.
    val selectedSlotsS = Observables.combineLatest(
            filteredTrainingSlotsS,
            selectedSlotStartTimeS
    ) { slots, startTime -> slots.filter { it.startDateTime == startTime } }
            .startWith(emptyList<PersonalTrainingSlot>())

    val output = composePtAppOutput(
            filteredTrainingSlotsS,
            selectedSlotsS.shareStatesForever(),
            lastBookingResultS,
            lastCancellingResultS,
            isLoadingInProgressS,
            isBookingInProgressS,
            isCancellingInProgressS)

    // The trainer failures travel with their club id, so only the failure half of each pair is
    // forwarded.
    val commandS = composeAppCommands(
            trainingTypesFailureS,
            loadTrainersInClubFailureS.map { it.second },
            availableProductsInClubFailureS,
            getTrainingsFailureS)

    return@run PtAppModelOutput(output, commandS)
}

/**
 * All failure streams are merged into one stream, mapped to notify commands and cast to
 * AppCommand.
 */
private fun composeAppCommands(vararg failures: Observable<out Failure>): Observable<AppCommand> =
        Observable.merge(failures.asIterable())
                .mapToNotifyAppCommandS()
                .cast(AppCommand::class.java)

/**
 * A training is dropped when its type or its trainer is not found, and the first match wins for
 * duplicate ids. For example, a training with type 5 against types 2 and 4 yields no slot, and an
 * empty trainer list yields no slots at all. The assertions hold because of the filter.
 */
private fun List<PersonalTraining>.createTrainingSlots(
        trainingTypes: List<DbPersonalTrainingType>,
        club: DbClub,
        trainers: List<DbTrainer>
): List<PersonalTrainingSlot> =
        map { training -> Triple(training, trainingTypes.firstOrNull { it.id == training.personalTrainingTypeId }, trainers.firstOrNull { it.id == training.trainerId }) }
                .filter { (_, type, trainer) -> type != null && trainer != null }
                .map { (training, type, trainer) ->
                    PersonalTrainingSlot(
                            type!!.name,
                            training.startDate,
                            training.durationInMinutes,
                            club.id,
                            club.name,
                            training.personalTrainingTypeId,
                            type.productId,
                            training.trainerId,
                            trainer!!.displayName,
                            trainer.photoUrl
                    )
                }

/**
 * The parameter triple is ordered (token, clubId, trainerId), but the API is called with (token,
 * trainerId, clubId).
 */
private fun getPersonalTrainings(
        params: Observable<Triple<String?, Long, Long>>,
        apiGetPersonalTrainingS: (token: String, trainerId: Long, clubId: Long) -> Single<List<PersonalTraining>>,
        scheduler: Scheduler
): Pair<Observable<ApiResult.Success<List<PersonalTraining>>>, Observable<ApiResult.Failure<List<PersonalTraining>>>> {
    // switchMapSingle drops a pending call when new params arrive, so only the result of the
    // latest request is emitted.
    val resultS = params
            .switchMapSingle { (token, clubId, trainerId) ->
                if (token == null) {
                    // Without a token report the not-logged-in failure after a short delay
                    Single.timer(1,
                            TimeUnit.SECONDS,
                            scheduler)
                            .map<ApiResult<List<PersonalTraining>>> { ApiResult.Failure(DI.translate(R.string.android_error_not_logged)) }
                } else {
                    // Errors become Failure values, so a failed call does not end the switchMap
                    // stream and later requests still run.
                    apiGetPersonalTrainingS(token, trainerId, clubId)
                            .map<ApiResult<List<PersonalTraining>>> { ApiResult.Success(it) }
                            .onErrorReturn { ApiResult.Failure(it) }
                }
            }
            .shareStatesForever()
    // Both halves come from the same result stream and are separated by result subtype.
    return resultS.ofType<ApiResult.Success<List<PersonalTraining>>>() to resultS.ofType<ApiResult.Failure<List<PersonalTraining>>>()
}

/**
 * Passes the streams straight to PtAppOutput. The argument order is all slots, the selected-time
 * slots, booking result, cancelling result, then the three progress flags.
 */
private fun composePtAppOutput(
        personalTrainingSlotsS: Observable<List<PersonalTrainingSlot>>,
        personalTrainingSlotsByStartTimeS: Observable<List<PersonalTrainingSlot>>,
        lastBookingResultS: Observable<Optional<FetchDataResult<Long>>>,
        lastCancellingResultS: Observable<Optional<FetchDataResult<Long>>>,
        isLoadingS: Observable<Boolean>,
        isBookingInProgressS: Observable<Boolean>,
        isCancellingInProgressS: Observable<Boolean>
) = PtAppOutput(
        personalTrainingSlotsS,
        personalTrainingSlotsByStartTimeS,
        lastBookingResultS,
        lastCancellingResultS,
        isLoadingS,
        isBookingInProgressS,
        isCancellingInProgressS)
