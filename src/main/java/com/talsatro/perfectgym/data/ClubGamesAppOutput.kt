/*
 * Groups the reactive streams a club games screen can subscribe to: challenge and competition
 * lists, the current selections, and Boolean streams for join, drop and leave progress. Each
 * Observable is read on its own, and the class holds only these references.
 */
package com.talsatro.perfectgym.data

import com.talsatro.perfectgym.util.Optional
import io.reactivex.Observable

/**
 * Absent selections arrive as empty Optional values because RxJava 2 Observables cannot emit null.
 */
data class ClubGamesAppOutput(
    val activeChallengesS: Observable<List<ActiveChallenge>>,
    val availableChallengesS: Observable<List<AvailableChallenge>>,
    val pastChallengesS: Observable<List<PastChallenge>>,
    val selectedChallengeS: Observable<Optional<ChallengeDetails>>,
    val joinGameInProgressS: Observable<Boolean>,
    val dropChallengeInProgressS: Observable<Boolean>,
    val activeCompetitionsS: Observable<List<DbCompetition>>,
    val competitionS: Observable<Optional<CompetitionDetails>>,
    val leaveCompetitionInProgressS: Observable<Boolean>,
    val teamCompetitionS: Observable<Optional<CompetitionDetails>>,
    val selectedTeamS: Observable<Optional<Long>>,
    val selectedCompetitionS: Observable<Optional<CompetitionDetails>>,
    val selectedClubGameDetailTypeS: Observable<Optional<Pair<ClubGameType, ClubGameDetailType>>>
)
