/*
 * Turns the personal-trainer screen's UI events plus app-wide trainer, skill, club, busy and
 * favourite streams into a screen state stream and an outgoing app event stream. The public
 * overload only picks those sources out of the app model output and passes them to the full
 * function. Trainers are joined with their skills, narrowed by the current search text, sorted by
 * display name and flagged as favourites. UI refresh, trainer choice and club choice events are
 * mapped one-to-one into app events.
 */
package com.talsatro.perfectgym.pt.trainers

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.data.ClubItem
import com.talsatro.perfectgym.data.DbClub
import com.talsatro.perfectgym.data.DbTrainer
import com.talsatro.perfectgym.data.DbTrainerSkill
import com.talsatro.perfectgym.data.TrainerItem
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.filterNotNull
import com.talsatro.perfectgym.util.shareEventsForever
import com.talsatro.perfectgym.util.shareStatesForever
import com.talsatro.perfectgym.util.startWithNull
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import io.reactivex.rxkotlin.Observables
import kotlin.Pair

fun ptTrainersModelImpl(
    appModelOutput: AppModelOutput,
    eventS: Observable<PtTrainers.Event>
): kotlin.Pair<Observable<PtTrainers.State>, Observable<AppEvent>> = ptTrainersModelImpl(
    eventS,
    appModelOutput.trainers.trainersInClubS,
    appModelOutput.trainers.trainersSkillsS,
    appModelOutput.chosenClub.selectedClubForPersonalTrainingS,
    appModelOutput.trainers.isBusyS,
    appModelOutput.trainers.favouriteTrainersS)


fun ptTrainersModelImpl(eventS: Observable<PtTrainers.Event>,
                        trainersS: Observable<List<DbTrainer>>,
                        skillsS: Observable<List<DbTrainerSkill>>,
                        selectedClubS: Observable<Optional<DbClub>>,
                        isBusyS: Observable<Boolean>,
                        favouriteTrainersS:Observable<Set<Long>>)
    : Pair<Observable<PtTrainers.State>, Observable<AppEvent>> {

    // A null query becomes "" and the stream starts with "", so the trainer list can be built
    // before the user types; distinctUntilChanged stops an identical query from refiltering.
    val queryS = eventS
        .ofType(PtTrainers.Event.ChangeQuery::class.java)
        .map { it.query ?: "" }
        .startWith("")
        .distinctUntilChanged()
        .shareStatesForever()

    // The refresh, trainer choice and club choice streams carry no state and only translate UI
    // events into app events.
    val refreshTrainersS = eventS.ofType(PtTrainers.Event.Refresh::class.java)
        .map { AppEvent.User.PersonalTrainings.RefreshTrainer }
        .shareEventsForever()

    val chooseTrainerDetailsS = eventS.ofType(PtTrainers.Event.ChooseTrainer::class.java)
        .map { AppEvent.User.Trainers.PtChooseTrainerDetails(it.id) }
        .shareEventsForever()

    val chooseClubS = eventS.ofType(PtTrainers.Event.ChooseClub::class.java)
        .map { AppEvent.User.ChooseScreen(Screen.PT_TRAINERS_FILTER) }
        .shareEventsForever()

    // Only trainers that have at least one skill are listed
    val skilledTrainersS = Observable.combineLatest(
        trainersS.startWith(emptyList<DbTrainer>()),
        skillsS.startWith(emptyList<DbTrainerSkill>()),
        BiFunction<List<DbTrainer>, List<DbTrainerSkill>, List<TrainerWithSkillS>> { trainers, skills -> addSkills(trainers, skills) })
        .map { trainersWithSkills -> trainersWithSkills
                .filter { it.skills.isNotEmpty() }
                .map { it.trainer }
        }
        .startWith(emptyList<DbTrainer>())
        .shareStatesForever()

    // Re-filters and re-sorts on every change to the query or to the skilled list; the collator is
    // fetched again on each emission.
    val filteredTrainersS = Observable.combineLatest(queryS, skilledTrainersS, BiFunction
    { query: String, trainers: List<DbTrainer> ->
        val collator = DI.provideCollator()
        filterByQuery(trainers, query).sortedWith(kotlin.Comparator { a, b ->
            collator.compare(a.displayName, b.displayName)
        }) }).shareStatesForever()

    // Nothing is emitted until favouriteTrainersS has produced a set, because it gets no starting
    // value here.
    val trainerItemS = Observables.combineLatest(filteredTrainersS, favouriteTrainersS)
        .map { (filteredTrainersS, favouriteTrainers) ->
            filteredTrainersS.map { TrainerItem(it.id, it.displayName, it.photoUrl,it.position,favouriteTrainers.contains(it.id)) }
        }
        .shareStatesForever()


    // The club item always has isFavourite false; distinctUntilChanged drops a repeat of an equal
    // club.
    val selectedClubItemS = selectedClubS.filterNotNull()
        .map { ClubItem(it.id, it.name, isFavourite = false) }
        .startWithNull()
        .distinctUntilChanged()
        .shareStatesForever()

    // The state emits only once all three inputs have emitted, so isBusyS must emit at least once
    // before the screen gets any state.
    val stateS = Observable.combineLatest(trainerItemS, selectedClubItemS, isBusyS, Function3 { trainers: List<TrainerItem>, (selectedClub): Optional<ClubItem>, isBusy: Boolean ->
        PtTrainers.State(trainers, selectedClub, isBusy)
    })

    // Merged app events are passed on in the order their sources emit them.
    val eventsS = Observable.merge<AppEvent>(chooseClubS, chooseTrainerDetailsS, refreshTrainersS)
    return stateS to eventsS
}

/**
 * Each trainer is matched against every skill, so the cost is trainers times skills; a trainer
 * with no matching skill gets an empty list.
 */
private fun addSkills(trainers: List<DbTrainer>, skills: List<DbTrainerSkill>): List<TrainerWithSkillS> =
    trainers.map { trainer -> TrainerWithSkillS(trainer, skills.filter { it.trainerId == trainer.id }) }

/**
 * A null, empty or whitespace-only query returns the list unchanged and unsorted.
 */
private fun filterByQuery(trainers: List<DbTrainer>, query: String?): List<DbTrainer> =
    if (query.isNullOrBlank()) {
        trainers
    } else {
        trainers
            .filter {
                // Name, description (null counts as empty) and position are joined with no
                // separator, so a match can span two fields: name "Jo" and position "Yoga" give
                // "joyoga", which matches the query "oy".
                val locale = DI.provideLocale()
                ("${it.displayName.toLowerCase(locale)}" +
                    "${(it.description ?: "").toLowerCase(locale)}" +
                    it.position.toLowerCase(locale))
                    .contains(query.toLowerCase(locale), true)
            }
    }
