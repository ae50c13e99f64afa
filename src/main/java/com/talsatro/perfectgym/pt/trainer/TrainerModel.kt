/*
 * Turns trainer events into a stream of trainer state and a merged stream of app events.
 * trainerModel picks the needed streams out of AppModelOutput and passes them to trainerModelImpl.
 * trainerModelImpl splits incoming events by type and maps each kind to app events. It also
 * combines the selected trainer, the favourites, the grouped slots, the current day and the
 * loading flag into a State.
 */
package com.talsatro.perfectgym.pt.trainer

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppEvent.User.PersonalTrainings
import com.talsatro.perfectgym.data.AppEvent.User.PersonalTrainings.SelectSlot
import com.talsatro.perfectgym.data.AppEvent.User.Refresh
import com.talsatro.perfectgym.data.AppEvent.User.Trainers.AddToFavourites
import com.talsatro.perfectgym.data.AppEvent.User.Trainers.RemoveFromFavourites
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.data.DataType
import com.talsatro.perfectgym.data.DbTrainer
import com.talsatro.perfectgym.data.PersonalTrainingGroupedSlots
import com.talsatro.perfectgym.data.PersonalTrainingSlot
import com.talsatro.perfectgym.pt.trainer.Trainer.Event
import com.talsatro.perfectgym.pt.trainer.Trainer.State
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.combineLatest
import com.talsatro.perfectgym.util.displayDuration
import com.talsatro.perfectgym.util.isFavourite
import com.talsatro.perfectgym.util.mapToLatestFrom
import com.talsatro.perfectgym.util.shareEventsForever
import com.talsatro.perfectgym.util.shareStatesForever
import com.talsatro.perfectgym.util.toLocalDate
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables
import org.threeten.bp.Instant

fun trainerModel(appModelOutput: AppModelOutput, eventS: Observable<Trainer.Event>) =
    eventS.run {
        trainerModelImpl(
            this,
            appModelOutput.trainers.favouriteTrainersS,
            appModelOutput.trainers.selectedTrainerS,
            appModelOutput.personalTrainings.personalTrainingsSlotsS,
            appModelOutput.currentTimeOneMinuteS,
            appModelOutput.personalTrainings.isPtLoadingInProgressS
        )
    }

fun trainerModelImpl(
    eventS: Observable<Trainer.Event>,
    favouriteTrainerS: Observable<Set<Long>>,
    selectedTrainerS: Observable<Optional<DbTrainer>>,
    personalTrainingSlotsS: Observable<List<PersonalTrainingSlot>>,
    currentTimeS: Observable<Instant>,
    isBusyS: Observable<Boolean>
): Pair<Observable<Trainer.State>, Observable<AppEvent>> {

    val changeIsFavouriteS =
        eventS.ofType(Event.ChangeIsFavourite::class.java)
            .shareEventsForever()

    // Each Refresh event expands into two app events, emitted in this order: first a training
    // refresh, then a refresh of the Products data.
    val refreshEventS =
        eventS.ofType(Event.Refresh::class.java)
            .flatMap {
                Observable.just(
                    PersonalTrainings.RefreshTrainings,
                    Refresh(DataType.Products)
                )
            }
            .shareEventsForever()

    val selectSlotS =
        eventS.ofType(Event.SelectSlot::class.java)
            .map { SelectSlot(it.startDateTime) }
            .shareEventsForever()

    val favouritesS = Observables.combineLatest(
        selectedTrainerS,
        favouriteTrainerS
    ) { trainer, favourites -> trainer.value to favourites }
        .shareStatesForever()

    // Both the add and remove streams read the latest trainer and favourites pair at the moment of
    // the toggle. With a trainer selected, exactly one of the two filters passes, so one toggle
    // yields either an add or a remove. With no trainer selected, neither stream emits.
    val addToFavouritesAppEventS =
        changeIsFavouriteS
            .mapToLatestFrom(favouritesS)
            .filter { (trainer, favourites) ->
                trainer != null && !trainer.isFavourite(favourites)
            }
            .map { (trainer, _) -> AddToFavourites(trainer!!.id) }
            .shareEventsForever()

    val removeFromFavouritesAppEventS =
        changeIsFavouriteS
            .mapToLatestFrom(favouritesS)
            .filter { (trainer, favourites) -> trainer != null && trainer.isFavourite(favourites) }
            .map { (trainer, _) -> RemoveFromFavourites(trainer!!.id) }
            .shareEventsForever()

    // Grouping uses exact equality of the start time string. For example, three slots at one start
    // time lasting 30, 45 and 60 minutes become one group.
    val groupedSlotsS = personalTrainingSlotsS.map { slots -> slots.groupBy { it.startDateTime } }
        .map { it.toGroupedSlots() }
        .shareStatesForever()

    // The clock ticks every minute, but distinctUntilChanged lets a value through only when the
    // local date in the provided zone changes.
    val todayS = currentTimeS.map { it.toLocalDate(DI.provideTimeZoneId()) }
        .distinctUntilChanged()
        .shareStatesForever()

    val isBusyRelatedS = combineLatest(groupedSlotsS, todayS, isBusyS)
    val selectedTrainerRelatedS = Observables.combineLatest(selectedTrainerS, favouriteTrainerS)

    // combineLatest emits nothing until every input stream has produced at least one value, so no
    // State appears before trainer, favourites, slots, date and busy flag are all known.
    val stateS = Observable.combineLatest(
        selectedTrainerRelatedS,
        isBusyRelatedS
    ) { selectedTrainerRelated, isBusyRelated ->
        selectedTrainerRelated.let { (selectedTrainerOptional, favourites) ->
            val (selectedTrainer) = selectedTrainerOptional
            val (groupedSlots, currentDate, isPtLoadingInProgress) = isBusyRelated
            State(
                selectedTrainer?.photoUrl,
                selectedTrainer?.displayName,
                selectedTrainer?.position,
                selectedTrainer?.description,
                selectedTrainer.isFavourite(favourites),
                groupedSlots,
                currentDate,
                isPtLoadingInProgress
            )
        }
    }
    // The first element of the pair is the state stream. The second interleaves all four app event
    // streams in arrival order.
    return stateS to Observable.merge<AppEvent>(
        addToFavouritesAppEventS,
        refreshEventS,
        removeFromFavouritesAppEventS,
        selectSlotS
    )
}

/**
 * Groups are sorted by their start time string, so the ordering is lexicographic, not
 * chronological parsing.
 */
private fun Map<String, List<PersonalTrainingSlot>>.toGroupedSlots() = values
    .filter { it.isNotEmpty() }
    .map { it.toGroupedSlots() }
    .sortedBy { it.startDateTime }

// Slots sharing one start time, summarised by their shortest and longest duration.
private fun List<PersonalTrainingSlot>.toGroupedSlots(): PersonalTrainingGroupedSlots {
    // For durations 30, 60 and 45, the shortest slot is the 30-minute one and the longest is the
    // 60-minute one.
    val shortestSlot = minByOrNull { it.durationInMinutes }
    val longestSlot = maxByOrNull { it.durationInMinutes }
    // The fallback "0" applies only to an empty list, which the caller above has already filtered
    // out.
    val shortestDuration = shortestSlot?.displayDuration() ?: "0"
    val longestDuration = longestSlot?.displayDuration() ?: "0"
    // get(0) throws on an empty list. The club name and id are taken from the first slot in the
    // group.
    return get(0).run { PersonalTrainingGroupedSlots(startDateTime, shortestDuration, longestDuration, clubName, clubId) }
}
