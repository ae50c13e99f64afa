/*
 * Builds the challenge screen's reactive model, turning UI events and app-wide streams (selected
 * challenge, units, time, busy flag) into a stream of screen State and a stream of AppEvents.
 * State is rebuilt by combineLatest whenever any input emits, and the drop-dialog flag comes from
 * the drop, cancel and confirm events. Most UI events map straight to an AppEvent, while drop and
 * invite events read the latest state or selected challenge at the moment they fire.
 */
package com.talsatro.perfectgym.clubgames.challenge

import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.clubgames.utils.textToShare
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.data.ChallengeDetails
import com.talsatro.perfectgym.data.ClubGameType
import com.talsatro.perfectgym.data.Units
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.filterNotNull
import com.talsatro.perfectgym.util.mapToLatestFrom
import com.talsatro.perfectgym.util.optional
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.ofType
import org.threeten.bp.Instant

/**
 * Picks the inputs out of AppModelOutput and delegates to the overload below, which takes plain
 * streams.
 */
fun challengeModelImpl(
    appModelOutput: AppModelOutput,
    eventS: Observable<Challenge.Event>
): Pair<Observable<Challenge.State>, Observable<AppEvent>> {
    return challengeModelImpl(
        appModelOutput.clubGames.selectedChallengeS,
        appModelOutput.unitsS,
        appModelOutput.currentTimeTenMinutesS,
        appModelOutput.isBusyS,
        eventS
    )
}

fun challengeModelImpl(
    selectedChallengeS: Observable<Optional<ChallengeDetails>>,
    unitsS: Observable<Units>,
    currentTimeS: Observable<Instant>,
    isInProgressS: Observable<Boolean>,
    eventS: Observable<Challenge.Event>
): Pair<Observable<Challenge.State>, Observable<AppEvent>> {

    // DropChallengeEvent opens the dialog and cancel or confirm closes it; startWith(false) gives
    // combineLatest a first value, so State can emit before any dialog event.
    fun loadChallengeDialogStateS(
        eventS: Observable<Challenge.Event>
    ): Observable<Boolean> =
        Observable.merge(
            eventS.ofType<Challenge.Event.DropChallengeEvent>().map { true },
            eventS.ofType<Challenge.Event.CancelDropChallengeEvent>().map { false },
            eventS.ofType<Challenge.Event.ConfirmDropChallengeEvent>().map { false }
        )
            .startWith(false)

    val dropChallengeDialogStateS = loadChallengeDialogStateS(eventS)

    // combineLatest emits nothing until every input has emitted at least once, then emits a new
    // State on each change; an empty Optional becomes null challengeDetails.
    val stateS = Observables.combineLatest(
        selectedChallengeS,
        unitsS,
        currentTimeS,
        isInProgressS,
        dropChallengeDialogStateS
    ) { selectedChallenge: Optional<ChallengeDetails>, units: Units, currentTime: Instant, isInProgress: Boolean, isDropChallengeDialogShown: Boolean ->
        Challenge.State(
            challengeDetails = selectedChallenge.value,
            units = units,
            currentTime = currentTime,
            isInProgress = isInProgress,
            isDropChallengeDialogVisible = isDropChallengeDialogShown
        )
    }

    val chooseChallengeDetailAppEventS: Observable<AppEvent.User.Games.ChooseGameDetail> =
        eventS.ofType<Challenge.Event.ChooseChallengeDetailEvent>()
            .map { AppEvent.User.Games.ChooseGameDetail(ClubGameType.CHALLENGE, it.detail) }

    val chooseChallengeJoinAppEventS: Observable<AppEvent.User.ChooseScreen> =
        eventS.ofType<Challenge.Event.ChooseChallengeJoinEvent>()
            .map { AppEvent.User.ChooseScreen(Screen.CHALLENGE_JOIN) }

    // On confirm, the join id is read from the latest State, and a null anywhere in the chain
    // gives an empty Optional that filterNotNull drops, so no DropChallenge is sent.
    val dropChallengeAppEventS: Observable<Optional<Long>> =
        eventS.ofType<Challenge.Event.ConfirmDropChallengeEvent>()
            .mapToLatestFrom(stateS)
            .map { it.challengeDetails?.challenge?.value?.challengeJoinId.optional }

    val dropChallengeEventS: Observable<AppEvent.User.Games.DropChallenge> =
        dropChallengeAppEventS
            .filterNotNull()
            .map { AppEvent.User.Games.DropChallenge(it) }

    // Invite reads the selected challenge when it fires, and an empty selection is dropped; the
    // challenge's own Optional is passed on, and shareAppEventS filters out an empty one.
    fun loadSharePieceOfTextS(eventS: Observable<Challenge.Event>): Observable<Optional<com.talsatro.perfectgym.data.Challenge>> =
        eventS.ofType<Challenge.Event.InviteEvent>()
            .mapToLatestFrom(selectedChallengeS)
            .filterNotNull()
            .map { it.challenge }

    val sharePieceOfTextS: Observable<Optional<com.talsatro.perfectgym.data.Challenge>> = loadSharePieceOfTextS(eventS)

    val shareAppEventS: Observable<AppEvent.User.ShareText> =

        sharePieceOfTextS.filterNotNull().map { AppEvent.User.ShareText(it.textToShare) }

    // There is no start value, so no AppEvent is emitted until the user acts.
    val appEventWithoutInitS = Observable.merge<AppEvent>(
        chooseChallengeDetailAppEventS,
        chooseChallengeJoinAppEventS,
        dropChallengeEventS,
        shareAppEventS
    )

    return stateS to appEventWithoutInitS
}
