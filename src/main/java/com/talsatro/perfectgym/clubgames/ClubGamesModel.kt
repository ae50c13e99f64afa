/*
 * Turns the app model's club-games streams into a screen state stream, and turns screen events
 * into app events. The public overload only unpacks `AppModelOutput` into separate streams for the
 * internal overload, which can be fed plain observables directly. The two returned streams are
 * independent: state comes from the data sources, and app events come only from `eventS`.
 */
package com.talsatro.perfectgym.clubgames

import com.talsatro.perfectgym.data.ActiveChallenge
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.data.AvailableChallenge
import com.talsatro.perfectgym.data.CompetitionDetails
import com.talsatro.perfectgym.data.DataType
import com.talsatro.perfectgym.data.PastChallenge
import com.talsatro.perfectgym.data.Units
import com.talsatro.perfectgym.util.Optional

import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables

import org.threeten.bp.Instant

/**
 * Keeps no state of its own, and each call builds new streams. The clock stream passed in is the
 * ten-minute one, so `currentTime` in the state advances in ten-minute steps.
 */
fun clubGamesModelImpl(
    appModelOutput: AppModelOutput,
    eventS: Observable<ClubGames.Event>
): Pair<Observable<ClubGames.State>, Observable<AppEvent>> = clubGamesModelImpl(
    isBusyS = appModelOutput.isBusyS,
    currentTimeS = appModelOutput.currentTimeTenMinutesS,
    activeChallengesS = appModelOutput.clubGames.activeChallengesS,
    availableChallengesS = appModelOutput.clubGames.availableChallengesS,
    pastChallengesS = appModelOutput.clubGames.pastChallengesS,
    competitionS = appModelOutput.clubGames.competitionS,
    teamCompetitionS = appModelOutput.clubGames.teamCompetitionS,
    selectedCompetitionS = appModelOutput.clubGames.selectedCompetitionS,
    unitsS = appModelOutput.unitsS,
    eventS = eventS
)

internal fun clubGamesModelImpl(
    isBusyS: Observable<Boolean>,
    currentTimeS: Observable<Instant>,
    activeChallengesS: Observable<List<ActiveChallenge>>,
    availableChallengesS: Observable<List<AvailableChallenge>>,
    pastChallengesS: Observable<List<PastChallenge>>,
    competitionS: Observable<Optional<CompetitionDetails>>,
    teamCompetitionS: Observable<Optional<CompetitionDetails>>,
    selectedCompetitionS: Observable<Optional<CompetitionDetails>>,
    unitsS: Observable<Units>,
    eventS: Observable<ClubGames.Event>
): Pair<Observable<ClubGames.State>, Observable<AppEvent>> {
    // `combineLatest` emits nothing until every one of the nine sources has emitted at least once.
    // After that, any source emitting rebuilds the whole state from the latest values. A source
    // that never emits therefore leaves the screen with no state.
    val stateS = Observables.combineLatest(
        isBusyS,
        currentTimeS,
        activeChallengesS,
        availableChallengesS,
        pastChallengesS,
        competitionS,
        teamCompetitionS,
        selectedCompetitionS,
        unitsS,
        { isBusy, currentTime, activeChallenges, availableChallenges, pastChallenges, competition, teamCompetition, selectedCompetition, units ->
            ClubGames.State(
                inProgress = isBusy,
                currentTime = currentTime,
                activeChallenges = activeChallenges,
                availableChallenges = availableChallenges,
                pastChallenges = pastChallenges,
                competition = competition.value?.competition?.value,
                teamCompetition = teamCompetition.value?.competition?.value,
                selectedCompetition = selectedCompetition.value?.competition?.value,
                units = units
            )
        })

    // Maps each screen event to exactly one app event, with no filtering or buffering. Emission
    // order and errors pass through as in `eventS`.
    val eventsS: Observable<AppEvent> = eventS.map {
        when (it) {
            // A refresh from this screen always requests the `ClubGames` data type.
            ClubGames.Event.RefreshClubGamesEvent -> AppEvent.User.Refresh(type = DataType.ClubGames)
            is ClubGames.Event.ChooseChallengeEvent -> AppEvent.User.Games.ChooseChallenge(challengeId = it.challengeId)
            is ClubGames.Event.ChooseCompetitionEvent -> AppEvent.User.Games.ChooseCompetition(competitionId = it.competitionId)
        }
    }

    // Returned as a pair with state first and app events second.
    return stateS to eventsS
}
