/*
 * Turns app-wide streams into the club details screen's state and turns the screen's events into
 * app events. clubDetailsModel only picks the needed streams from AppModelOutput and passes them
 * to clubDetailsModelImpl, which works on plain observables and is easier to drive in isolation.
 * The state is recombined whenever any input emits. Because combineLatest waits for every source,
 * no state appears until each input has emitted once; showJoinButtonS is the exception, since it
 * starts with false. The returned pair holds the state stream first and the app event stream
 * second.
 */
package com.talsatro.perfectgym.clubs.details

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.data.ClubDetails
import com.talsatro.perfectgym.data.DataType
import com.talsatro.perfectgym.data.DbClassesTag
import com.talsatro.perfectgym.data.DbFeatureSetting
import com.talsatro.perfectgym.data.DbTrainer
import com.talsatro.perfectgym.data.DynamicFeature
import com.talsatro.perfectgym.data.PeopleInClubCount
import com.talsatro.perfectgym.data.RemoteAccountDetails
import com.talsatro.perfectgym.data.TrainerItem
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.enabled
import com.talsatro.perfectgym.util.filterNotNull
import com.talsatro.perfectgym.util.getDisplayLocalizedDayOfWeek
import com.talsatro.perfectgym.util.getOptional
import com.talsatro.perfectgym.util.mapToLatestFrom
import com.talsatro.perfectgym.util.toLocalDateTime

import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.ofType

import org.threeten.bp.Instant

/**
 * The state's day of week comes from currentTimeTenMinutesS, so it only changes when that stream
 * emits a new instant.
 */
fun clubDetailsModel(appModelOutput: AppModelOutput, eventS: Observable<ClubDetailsUi.Event>) =
        clubDetailsModelImpl(eventS = eventS,
                selectedClubS = appModelOutput.clubs.selectedClubDetailsS,
                peopleInClubsS = appModelOutput.clubs.peopleInClubsS,
                currentTimeS = appModelOutput.currentTimeTenMinutesS,
                isBusyS = appModelOutput.isBusyS,
                dynamicFeaturesS = appModelOutput.settings.featureSettingsS,
                remoteAccountsS = appModelOutput.account.activeRemoteAccountsS,
                favouriteTrainerS = appModelOutput.trainers.favouriteTrainersS)

fun clubDetailsModelImpl(
        eventS: Observable<ClubDetailsUi.Event>,
        selectedClubS: Observable<Optional<ClubDetails>>,
        peopleInClubsS: Observable<List<PeopleInClubCount>>,
        currentTimeS: Observable<Instant>,
        isBusyS: Observable<Boolean>,
        dynamicFeaturesS: Observable<List<DbFeatureSetting>>,
        remoteAccountsS: Observable<List<RemoteAccountDetails>>,
        favouriteTrainerS: Observable<Set<Long>>): Pair<Observable<ClubDetailsUi.State>, Observable<AppEvent>> {
    // All three flags come from the same settings list, so any settings change re-emits all of
    // them and recombines the state.
    val isClassesEnabledS = dynamicFeaturesS.map { it.enabled(DynamicFeature.CLASSES) }
    val isTrainersEnabledS = dynamicFeaturesS.map { it.enabled(DynamicFeature.INSTRUCTORS) }
    val isPeopleInClubEnabledS = dynamicFeaturesS.map { it.enabled(DynamicFeature.CLUB_WHO_IS_IN) }
    // An empty Optional stays empty. A present club gets ALL_TAG appended to its tags, so tags [A,
    // B] become [A, B, ALL_TAG].
    val clubWithOtherTagS = selectedClubS.map { (clubDetails) -> clubDetails?.copy(classesTags = clubDetails.createClassesTags()).getOptional() }
    // Duplicate company ids from several accounts collapse into one entry of the set.
    val companiesWithMembershipsS = remoteAccountsS.map { it.map { it.companyId }.toSet() }
    // Join button is shown only in multi-company setups for clubs whose company has no membership yet
    val showJoinButtonS = Observables.combineLatest(selectedClubS, companiesWithMembershipsS)
    { clubDetails, companiesWithMemberships -> !clubDetails.isNull() && clubDetails.value?.club != null && clubDetails.value?.club?.companyId !in companiesWithMemberships && DI.config.multiCompany }
            .startWith(false)
    // Gives an empty Optional both when no club is selected and when the details carry no club.
    val selectedClubIdS = selectedClubS.map { it.value?.club?.id.getOptional() }
    // When the feature is disabled, the result is an empty Optional whatever the counts say. When
    // it is enabled, getForClub still gives null if the id is null or has no entry.
    val peopleInSelectedClubS = Observables.combineLatest(peopleInClubsS, selectedClubIdS, isPeopleInClubEnabledS)
    { peopleInClubCount, (clubId), isPeopleInClubEnabled -> (if (isPeopleInClubEnabled) peopleInClubCount.getForClub(clubId) else null).getOptional() }
    // Details that are empty or have no club are dropped before the !! runs, so it cannot throw.
    // The event toggles the current state: a favourite club produces RemoveFromFavourites, and any
    // other club produces AddToFavourites.
    val changeFavouriteSettingsEventS = eventS.ofType<ClubDetailsUi.Event.ChangeFavouriteSettings>()
            .mapToLatestFrom(selectedClubS)
            .filterNotNull()
            .filter { it.club != null }
            .map { details -> details.club?.id!! to details.isFavourite }
            .map { (clubId, isFavourite) -> if (isFavourite) AppEvent.User.Clubs.RemoveFromFavourites(clubId) else AppEvent.User.Clubs.AddToFavourites(clubId) }
    // With no club selected this gives an empty list. Each trainer is marked as a favourite if its
    // id is in the set, so a favourites change recomputes the list.
    val trainersS = Observables.combineLatest(clubWithOtherTagS, favouriteTrainerS) { (club), favouriteTrainers ->
        club?.trainers.orEmpty().toTrainerItems(favouriteTrainers)
    }
    // The destructured (club) and (peopleInClub) unwrap the Optionals to nullable values. All
    // eight sources must have emitted before the first state appears.
    val state = Observables.combineLatest(
            clubWithOtherTagS, currentTimeS, isBusyS, isClassesEnabledS, isTrainersEnabledS, showJoinButtonS, peopleInSelectedClubS, trainersS) { (club),
                                                                                                                                                        currentTime,
                                                                                                                                                        isBusy,
                                                                                                                                                        isClassesEnabled,
                                                                                                                                                        isTrainersEnabled,
                                                                                                                                                        showJoinButton,
                                                                                                                                                        (peopleInClub), trainers ->
        val currentDayOfWeek = currentTime
                .toLocalDateTime()
                .toLocalDate()
                .getDisplayLocalizedDayOfWeek()
        // Trainers reach the UI twice: raw inside clubDetails, and as TrainerItems carrying
        // favourite flags.
        ClubDetailsUi.State(
                isInProgress = isBusy,
                isClassesEnabled = isClassesEnabled,
                isTrainersEnabled = isTrainersEnabled,
                clubDetails = club?.copy(classesTags = club.classesTags,
                        trainers = club.trainers,
                        photosUrls = club.photosUrls),
                currentDayOfWeek = currentDayOfWeek,
                showJoinButton = showJoinButton,
                peopleInClub = peopleInClub,
                trainers = trainers)
    }

    val choosePhotoEventS = eventS.ofType<ClubDetailsUi.Event.ChoosePhoto>()
            .map { AppEvent.User.Clubs.ChoosePhoto(it.photoUrl) }
    val chooseClassesEventS = eventS.ofType<ClubDetailsUi.Event.ChooseClubClasses>()
            .map { AppEvent.User.Classes.ChooseClubClasses(it.clubId, it.classesTag.takeIf { it != DbClassesTag.ALL_TAG }) }
    val chooseOpeningHoursEventS = eventS.ofType<ClubDetailsUi.Event.ChooseOpeningHours>()
            .map { AppEvent.User.ChooseScreen(Screen.OPENING_HOURS) }
    // One refresh request fans out into three Refresh events, emitted in the order Clubs, Classes,
    // Trainers.
    val refreshDetailsEventS = eventS.ofType<ClubDetailsUi.Event.RefreshDetails>()
            .flatMap { Observable.just(DataType.Clubs, DataType.Classes, DataType.Trainers) }
            .map { AppEvent.User.Refresh(it) }
    val chooseTrainerDetailsEventS = eventS.ofType<ClubDetailsUi.Event.ChooseTrainerDetails>()
            .map { AppEvent.User.Trainers.ChooseTrainerDetails(it.trainerId) }
    // Events from all sources are interleaved in the order they arrive, and there is no ordering
    // between different sources.
    val appEventS = Observable.mergeArray<AppEvent>(changeFavouriteSettingsEventS,
            choosePhotoEventS,
            chooseClassesEventS,
            chooseOpeningHoursEventS,
            refreshDetailsEventS,
            chooseTrainerDetailsEventS)
    return state to appEventS
}

/**
 * Keeps the trainers' order. Each item is a favourite only if the trainer's id is in
 * favouriteTrainers.
 */
private fun List<DbTrainer>.toTrainerItems(favouriteTrainers: Set<Long>) = this.map { trainer -> TrainerItem(trainer.id, trainer.displayName, trainer.photoUrl, trainer.position, trainer.id in favouriteTrainers) }

/**
 * Returns the count of the first entry whose clubId matches. A null clubId never matches, so it
 * yields null, as does a missing club. For example, with entries for clubs 1 and 2, id 2 returns
 * that entry's peopleInClub and id 3 returns null.
 */
fun List<PeopleInClubCount>.getForClub(clubId: Long?) = this.firstOrNull { clubId?.let { clubId -> clubId == it.clubId } == true }?.peopleInClub

/**
 * The tags are copied into a new list, so the original classesTags is left untouched and ALL_TAG
 * always ends up last. If the tags already hold ALL_TAG, it appears twice.
 */
private fun ClubDetails.createClassesTags(): List<DbClassesTag> =
        classesTags
                .toMutableList()
                .apply { add(DbClassesTag.ALL_TAG) }
                .toList()
