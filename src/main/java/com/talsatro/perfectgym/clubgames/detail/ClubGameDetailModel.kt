/*
 * Turns the user's selected club game and detail page into the state for the club game detail
 * screen. Each time the selected (game type, detail type) pair emits, it is joined with the latest
 * selected challenge and competition details. From these the code picks the game name, the page
 * text, the tracking services and the prize points. Each of these values is null when the pair or
 * the matching game is missing. The returned event stream is always empty, so this model produces
 * no app events.
 */
package com.talsatro.perfectgym.clubgames.detail

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.data.Challenge
import com.talsatro.perfectgym.data.ChallengeDetails
import com.talsatro.perfectgym.data.ClubGameDetailType
import com.talsatro.perfectgym.data.ClubGameType
import com.talsatro.perfectgym.data.Competition
import com.talsatro.perfectgym.data.CompetitionDetails
import com.talsatro.perfectgym.util.Optional
import io.reactivex.Observable
import io.reactivex.functions.Function3

/**
 * This overload takes the three selection streams from appModelOutput.clubGames and does not use
 * eventS.
 */
fun clubGameDetailModelImpl(
    appModelOutput: AppModelOutput,
    eventS: Observable<*>
) = clubGameDetailModelImpl(
    appModelOutput.clubGames.selectedChallengeS,
    appModelOutput.clubGames.selectedCompetitionS,
    appModelOutput.clubGames.selectedClubGameDetailTypeS
)

fun clubGameDetailModelImpl(
    selectedChallengeS: Observable<Optional<ChallengeDetails>>,
    selectedCompetitionS: Observable<Optional<CompetitionDetails>>,
    selectedClubGameDetailS: Observable<Optional<Pair<ClubGameType, ClubGameDetailType>>>
): Pair<Observable<ClubGame.State>, Observable<AppEvent>> {
    // withLatestFrom means only a new detail selection emits a state; a change to the challenge or
    // competition alone does not emit until the selection emits again. A selection that arrives
    // before both other streams have a value is dropped.
    return selectedClubGameDetailS
        .withLatestFrom(
            selectedChallengeS,
            selectedCompetitionS,
            Function3 { gameTypeAndDetail: Optional<Pair<ClubGameType, ClubGameDetailType>>,
                        challenge: Optional<ChallengeDetails>,
                        competition: Optional<CompetitionDetails> ->

                val clubGameTypeAndDetailType = gameTypeAndDetail.value

                val challengeDescription = challenge.value?.challenge?.value
                val competitionDescription = competition.value?.competition?.value

                val detailType = clubGameTypeAndDetailType?.second

                // Any case that is not CHALLENGE, including a null pair, takes the competition's
                // name, so an empty selection can still show a competition name if one is loaded.
                val gameName = when (clubGameTypeAndDetailType?.first == ClubGameType.CHALLENGE) {
                    true -> challengeDescription?.name
                    else -> competitionDescription?.name
                }

                val detailContent = getDetailContent(
                    clubGameTypeAndDetailType,
                    challengeDescription,
                    competitionDescription
                )

                // The branches compare by Pair equality, so tracking services are chosen only on a
                // RULES page; a null pair matches no branch and gives null.
                val trackingServices = when {
                    clubGameTypeAndDetailType == ClubGameType.CHALLENGE to ClubGameDetailType.RULES ->
                        challenge.value?.trackingServices
                    clubGameTypeAndDetailType == ClubGameType.COMPETITION to ClubGameDetailType.RULES ->
                        competition.value?.trackingServices
                    else -> null
                }

                // Prize points are set only on a PRIZES page; the screen hides the points line
                // when this is null.
                val points = when {
                    clubGameTypeAndDetailType == ClubGameType.CHALLENGE to ClubGameDetailType.PRIZES ->
                        challengeDescription?.prizePoints
                    clubGameTypeAndDetailType == ClubGameType.COMPETITION to ClubGameDetailType.PRIZES ->
                        competitionDescription?.prizePoints
                    else -> null
                }

                ClubGame.State(
                    detailType,
                    gameName,
                    detailContent,
                    trackingServices,
                    points
                )
            })
        .let { state -> state to Observable.empty<AppEvent>() }
}

/**
 * Maps each of the six game-type and detail-type pairs to its text field. For example,
 * (COMPETITION, RULES) gives competitionDescription?.regulations, while a null pair falls to else
 * and gives null.
 */
private fun getDetailContent(
    clubGameTypeAndDetailType: Pair<ClubGameType, ClubGameDetailType>?,
    challengeDescription: Challenge?,
    competitionDescription: Competition?
) = when (clubGameTypeAndDetailType) {

    ClubGameType.CHALLENGE to ClubGameDetailType.DESCRIPTION -> challengeDescription?.description
    ClubGameType.CHALLENGE to ClubGameDetailType.PRIZES -> challengeDescription?.prizes
    ClubGameType.CHALLENGE to ClubGameDetailType.RULES -> challengeDescription?.regulations

    ClubGameType.COMPETITION to ClubGameDetailType.DESCRIPTION ->
        competitionDescription?.description
    ClubGameType.COMPETITION to ClubGameDetailType.PRIZES -> competitionDescription?.prizes
    ClubGameType.COMPETITION to ClubGameDetailType.RULES -> competitionDescription?.regulations
    else -> null
}
