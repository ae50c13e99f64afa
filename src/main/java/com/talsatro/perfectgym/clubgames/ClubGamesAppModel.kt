/*
 * Derives every games stream from user events, the module choice, database changes, a ten-minute
 * clock and the auth token. All database reads key on loadTimeS. One reload therefore reruns each
 * list query, the newest competition, and the chosen challenge and competition. Lists keep only
 * successful loads and start empty, while detail loads turn their errors into results for
 * failureS. The join, drop and leave calls feed their in-progress flags, the refresh requests and
 * failureS. The last two are returned beside the screen output rather than inside it.
 */
package com.talsatro.perfectgym.clubgames

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.Module
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.appresult.DbLoadResult
import com.talsatro.perfectgym.appresult.Failure
import com.talsatro.perfectgym.data.ActiveChallenge
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AvailableChallenge
import com.talsatro.perfectgym.data.ChallengeDetails
import com.talsatro.perfectgym.data.ClubGameDetailType
import com.talsatro.perfectgym.data.ClubGameType
import com.talsatro.perfectgym.data.ClubGamesAppOutput
import com.talsatro.perfectgym.data.CompetitionDetails
import com.talsatro.perfectgym.data.DataType
import com.talsatro.perfectgym.data.DbCompetition
import com.talsatro.perfectgym.data.EmptyResponse
import com.talsatro.perfectgym.data.JoinChallengeResponse
import com.talsatro.perfectgym.data.JoinCompetitionResponse
import com.talsatro.perfectgym.data.PastChallenge
import com.talsatro.perfectgym.db.loadFromDbSingle
import com.talsatro.perfectgym.util.DebugAction
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.filterNotNull
import com.talsatro.perfectgym.util.mapToLatestFrom
import com.talsatro.perfectgym.util.optional
import com.talsatro.perfectgym.util.shareEventsForever
import com.talsatro.perfectgym.util.shareStatesForever
import com.talsatro.perfectgym.util.toFakeActiveChallengesS
import com.talsatro.perfectgym.util.toFakeAvailableChallengesS
import com.talsatro.perfectgym.util.toFakeChallengeDetailsS
import com.talsatro.perfectgym.util.toFakeCompetitionDetailsS
import com.talsatro.perfectgym.util.toFakeCompetitionsS
import com.talsatro.perfectgym.util.toFakePastChallengesS

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.ofType

import org.threeten.bp.Instant

import java.util.concurrent.TimeUnit

/**
 * Challenges and competitions: the lists and the chosen game are read from the database for the
 * time of the latest load, and joining, dropping a challenge and leaving a competition call the
 * API. Each of those calls, whatever its result, asks for its data type to be refreshed.
 * currentTimeEventS carries the debug actions, whose fake games replace the loaded ones.
 */
fun clubGamesAppModel(
        gamesEventS: Observable<AppEvent.User.Games>,
        chooseModuleEventS: Observable<AppEvent.User.ChooseModule>,
        currentTimeEventS: Observable<DebugAction>,
        moduleS: Observable<Module>,
        dbChange: Observable<Unit>,
        currentTimeIn10MinutesS: Observable<Instant>,
        authTokenS: Observable<Optional<String>>,
        scheduler: Scheduler,
        dbLoadActiveChallenges: (Instant) -> Single<List<ActiveChallenge>>,
        dbLoadAvailableChallenges: (Instant) -> Single<List<AvailableChallenge>>,
        dbLoadPastChallenges: (Instant) -> Single<List<PastChallenge>>,
        dbLoadActiveCompetitions: (Instant) -> Single<List<DbCompetition>>,
        dbLoadChallengeDetails: (Long, Instant) -> Single<ChallengeDetails>,
        dbLoadNewestCompetitionDetails: (Instant) -> Single<CompetitionDetails>,
        apiJoinChallenge: (String, Long, Long?) -> Single<JoinChallengeResponse>,
        apiDropChallenge: (String, Long) -> Single<EmptyResponse>,
        apiJoinCompetition: (String, Long, Long?) -> Single<JoinCompetitionResponse>,
        apiLeaveCompetition: (String, Long) -> Single<EmptyResponse>
): ClubGamesAppModelOutput {

    // region loading
    // Everything is loaded again when the games module is chosen or shown and after each database
    // change, for the latest time of the ten-minute clock, whose ticks reload it as well.
    val reloadS = Observable.merge(
            chooseModuleEventS.filter(ChooseClubGamesFilter).map(ChooseModuleConsumer),
            moduleS.filter(LoadClubGamesModuleFilter).map(ModuleLoadConsumer),
            dbChange
    )

    // A tick loads for its own time, while a reload reuses the clock's latest time. Example: a
    // tick at 10:00 loads for 10:00, a database change at 10:04 loads again for 10:00, and the
    // 10:10 tick loads for 10:10.
    val loadTimeS = Observable.merge(currentTimeIn10MinutesS, reloadS.mapToLatestFrom(currentTimeIn10MinutesS))
            .shareStatesForever()

    // Only successful loads pass, so a failed load leaves the last list in place. The empty start
    // gives the screen a list before the first load finishes, and a debug action's fake list stays
    // until the next load.
    val activeChallengesS = loadFromDbSingle(loadTimeS, dbLoadActiveChallenges)
            .ofType<DbLoadResult.Success<List<ActiveChallenge>>>()
            .map(ActiveChallengesSelector)
            .mergeWith(currentTimeEventS.toFakeActiveChallengesS())
            .startWith(emptyList<ActiveChallenge>())
            .shareStatesForever()

    // Same pattern as activeChallengesS: successes only, fakes merged in, empty at first.
    val availableChallengesS = loadFromDbSingle(loadTimeS, dbLoadAvailableChallenges)
            .ofType<DbLoadResult.Success<List<AvailableChallenge>>>()
            .map(AvailableChallengesSelector)
            .mergeWith(currentTimeEventS.toFakeAvailableChallengesS())
            .startWith(emptyList<AvailableChallenge>())
            .shareStatesForever()

    // Same pattern, for past challenges.
    val pastChallengesS = loadFromDbSingle(loadTimeS, dbLoadPastChallenges)
            .ofType<DbLoadResult.Success<List<PastChallenge>>>()
            .map(PastChallengesSelector)
            .mergeWith(currentTimeEventS.toFakePastChallengesS())
            .startWith(emptyList<PastChallenge>())
            .shareStatesForever()

    // Same pattern for the active competitions list; its fakes come from toFakeCompetitionsS.
    val activeCompetitionsS = loadFromDbSingle(loadTimeS, dbLoadActiveCompetitions)
            .ofType<DbLoadResult.Success<List<DbCompetition>>>()
            .map(ActiveCompetitionsSelector)
            .mergeWith(currentTimeEventS.toFakeCompetitionsS())
            .startWith(emptyList<DbCompetition>())
            .shareStatesForever()

    // The newest competition is the one the games screen shows. Not having one is not an error.
    val competitionS = loadFromDbSingle(loadTimeS, dbLoadNewestCompetitionDetails)
            .ofType<DbLoadResult.Success<CompetitionDetails>>()
            .map(CompetitionDetailsSuccessToOptional)
            .mergeWith(currentTimeEventS.toFakeCompetitionDetailsS().map(CompetitionDetailsToOptional))
            .startWith(Optional<CompetitionDetails>(null))
            .shareStatesForever()
    // endregion

    // region chosen challenge
    // The chosen challenge is loaded again with every reload, so it follows a join or a drop.
    val chosenChallengeIdS = gamesEventS
            .ofType<AppEvent.User.Games.ChooseChallenge>()
            .map(ChosenChallengeIdSelector)

    // combineLatest waits until a challenge has been chosen and a load time exists, then reruns
    // the query whenever either changes. switchMapSingle drops a query still running when a newer
    // pair arrives, so an older choice never overwrites a newer one. ChallengeDetailsLoadFailure
    // turns errors into a result instead of letting them end the stream.
    val loadChallengeDetailsResultS = Observables.combineLatest(chosenChallengeIdS, loadTimeS)
            .switchMapSingle { (challengeId, time) ->
                dbLoadChallengeDetails(challengeId, time)
                        .map<DbLoadResult<ChallengeDetails>> { DbLoadResult.Success(it) }
                        .onErrorReturn(ChallengeDetailsLoadFailure)
            }
            .shareEventsForever()

    // Failed loads leave the last details in place and go to failureS. A fake from a debug action
    // shows until the next load, and the value stays empty until a challenge is chosen.
    val selectedChallengeS = loadChallengeDetailsResultS
            .ofType<DbLoadResult.Success<ChallengeDetails>>()
            .map(SelectedChallengeSelector)
            .mergeWith(currentTimeEventS.toFakeChallengeDetailsS())
            .map { it.optional }
            .startWith(Optional<ChallengeDetails>(null))
            .shareStatesForever()
    // endregion

    // region team competition
    // The team competition is the app's own: joining it picks one of the fixed teams.
    val joinedTeamS = gamesEventS
            .ofType<AppEvent.User.Games.JoinTeamCompetition>()
            .map { TeamParticipantFinder.apply(it).optional }
            .filterNotNull()
            .shareStatesForever()

    // Starts with the not-yet-joined details, then follows each joined team through
    // TeamCompetitionDetailsMapper. concatWith can follow just because just completes right after
    // its one value.
    val teamCompetitionS = Observable.just(teamCompetitionDetails())
            .map(CompetitionToOptional)
            .concatWith(joinedTeamS.map(TeamCompetitionDetailsMapper))
            .shareStatesForever()

    // Empty until a team is joined; after that, the latest joined team mapped by
    // ParticipantIdToOptional.
    val selectedTeamS = joinedTeamS
            .map(ParticipantIdToOptional)
            .startWith(Optional<Long>(null))
            .shareStatesForever()
    // endregion

    // region chosen competition
    val chooseCompetitionS = gamesEventS
            .ofType<AppEvent.User.Games.ChooseCompetition>()
            .shareEventsForever()

    // A server competition is loaded when chosen and again with every reload.
    val chooseServerCompetitionS = chooseCompetitionS
            .filter(ValidCompetitionChoiceFilter)
            .map(ChooseCompetitionConsumer)
            .shareEventsForever()

    // The choice itself is dropped once it has started the query, so whichever competition was
    // chosen, the newest one for the load time is loaded. As with the challenge details, a newer
    // choice or time cancels a running query, and errors become results.
    val loadSelectedCompetitionResultS = Observables.combineLatest(chooseServerCompetitionS, loadTimeS) { _, time -> time }
            .switchMapSingle { time ->
                dbLoadNewestCompetitionDetails(time)
                        .map<DbLoadResult<CompetitionDetails>> { DbLoadResult.Success(it) }
                        .onErrorReturn(CompetitionDetailsLoadFailure)
            }
            .shareEventsForever()

    // Failed loads go to failureS and leave this stream at its last value.
    val serverCompetitionS = loadSelectedCompetitionResultS
            .ofType<DbLoadResult.Success<CompetitionDetails>>()
            .map(SuccessToOptionalCompetition)
            .shareStatesForever()

    // The last choice decides which of the two the competition screen follows.
    val selectedCompetitionS = Observable.merge(
            chooseServerCompetitionS.map { serverCompetitionS },
            chooseCompetitionS.filter(TeamCompetitionFilter).map { teamCompetitionS }
    )
            .switchMap { it }
            .startWith(Optional<CompetitionDetails>(null))
            .shareStatesForever()
    // endregion

    val selectedClubGameDetailTypeS = gamesEventS
            .ofType<AppEvent.User.Games.ChooseGameDetail>()
            .map(SelectedClubGameDetailTypeMapper)
            .map { it.optional }
            .startWith(Optional<Pair<ClubGameType, ClubGameDetailType>>(null))
            .shareStatesForever()

    // region join, drop and leave
    val joinGameS = gamesEventS
            .ofType<AppEvent.User.Games.JoinGame>()
            .shareEventsForever()

    // withLatestFrom pairs each join with the latest token and drops joins made before any token
    // has arrived. switchMapSingle abandons a join still running when the user starts another, so
    // only the latest join's result is emitted.
    val joinGameResultS = joinGameS
            .withLatestFrom(authTokenS, JoinGameWithToken)
            .switchMapSingle { (joinGame, token) ->
                when {
                    // No request is sent; the failure carries the translated not-logged message
                    // and reaches failureS like an API error.
                    token == null -> notLoggedFailure<Long>(scheduler)
                    // Only CHALLENGE goes to the challenge API; every other game type is joined as
                    // a competition, and either call's error becomes a result rather than ending
                    // the stream.
                    joinGame.gameType == ClubGameType.CHALLENGE ->
                        apiJoinChallenge(token, joinGame.gameId, joinGame.trackingServiceId)
                                .map(ChallengeJoinSuccess)
                                .onErrorReturn(ChallengeJoinFailure)
                    else ->
                        apiJoinCompetition(token, joinGame.gameId, joinGame.trackingServiceId)
                                .map(CompetitionJoinSuccess)
                                .onErrorReturn(CompetitionJoinFailure)
                }
            }
            .shareEventsForever()

    val dropChallengeS = gamesEventS
            .ofType<AppEvent.User.Games.DropChallenge>()
            .shareEventsForever()

    // Works like joinGameResultS: the latest token is attached, a newer drop replaces one still
    // running, and errors become a result.
    val dropChallengeResultS = dropChallengeS
            .withLatestFrom(authTokenS, DropChallengeWithToken)
            .switchMapSingle { (dropChallenge, token) ->
                if (token == null) notLoggedFailure<EmptyResponse>(scheduler)
                else apiDropChallenge(token, dropChallenge.challengeJoinId)
                        .map(ChallengeDropSuccess)
                        .onErrorReturn(ChallengeDropFailure)
            }
            .shareEventsForever()

    val leaveCompetitionS = gamesEventS
            .ofType<AppEvent.User.Games.DropCompetition>()
            .shareEventsForever()

    // Same handling for leaving; the DropCompetition event is sent to the leave API with its
    // competitionJoinId.
    val leaveCompetitionResultS = leaveCompetitionS
            .withLatestFrom(authTokenS, LeaveCompetitionWithToken)
            .switchMapSingle { (leaveCompetition, token) ->
                if (token == null) notLoggedFailure<EmptyResponse>(scheduler)
                else apiLeaveCompetition(token, leaveCompetition.competitionJoinId)
                        .map(LeaveCompetitionSuccess)
                        .onErrorReturn(LeaveCompetitionFailure)
            }
            .shareEventsForever()

    // Each flag is true from a request until its result, whichever it is.
    val joinGameInProgressS = Observable.merge(joinGameS.map(JoinGameStarted), joinGameResultS.map(JoinGameFinished))
            .startWith(false)
            .shareStatesForever()

    // A newer request replaces one still running, so only the latest request's result turns the
    // flag off. Example: drop A starts (true), drop B starts (true), B finishes (false), and A
    // never reports.
    val dropChallengeInProgressS = Observable.merge(dropChallengeS.map(DropChallengeStarted), dropChallengeResultS.map(DropChallengeFinished))
            .startWith(false)
            .shareStatesForever()

    // As with drops, only the latest leave's result clears this flag.
    val leaveCompetitionInProgressS = Observable.merge(leaveCompetitionS.map(LeaveCompetitionStarted), leaveCompetitionResultS.map(LeaveCompetitionFinished))
            .startWith(false)
            .shareStatesForever()
    // endregion

    val refreshRequestS = Observable.merge<DataType>(
            joinGameResultS.map(JoinGameResultMapper),
            dropChallengeResultS.map(DropChallengeResultMapper),
            leaveCompetitionResultS.map(LeaveCompetitionResultMapper)
    )
            .shareEventsForever()

    // Only the two detail loads and the three API calls report failures; failed list loads and
    // competitionS loads are not reported.
    val failureS = Observable.mergeArray<Failure>(
            loadChallengeDetailsResultS.ofType<DbLoadResult.Failure<ChallengeDetails>>(),
            loadSelectedCompetitionResultS.ofType<DbLoadResult.Failure<CompetitionDetails>>(),
            joinGameResultS.ofType<ApiResult.Failure<Long>>(),
            dropChallengeResultS.ofType<ApiResult.Failure<EmptyResponse>>(),
            leaveCompetitionResultS.ofType<ApiResult.Failure<EmptyResponse>>()
    )
            .shareEventsForever()

    // failureS and refreshRequestS come back beside the screen output, so errors and refresh
    // requests travel apart from what the screens display.
    return ClubGamesAppModelOutput(
            ClubGamesAppOutput(
                    activeChallengesS = activeChallengesS,
                    availableChallengesS = availableChallengesS,
                    pastChallengesS = pastChallengesS,
                    selectedChallengeS = selectedChallengeS,
                    joinGameInProgressS = joinGameInProgressS,
                    dropChallengeInProgressS = dropChallengeInProgressS,
                    activeCompetitionsS = activeCompetitionsS,
                    competitionS = competitionS,
                    leaveCompetitionInProgressS = leaveCompetitionInProgressS,
                    teamCompetitionS = teamCompetitionS,
                    selectedTeamS = selectedTeamS,
                    selectedCompetitionS = selectedCompetitionS,
                    selectedClubGameDetailTypeS = selectedClubGameDetailTypeS
            ),
            failureS,
            refreshRequestS
    )
}

/**
 * Without a token the request fails after one second, on the given scheduler.
 */
private fun <T> notLoggedFailure(scheduler: Scheduler): Single<ApiResult<T>> =
        Single.timer(1, TimeUnit.SECONDS, scheduler)
                .map<ApiResult<T>> { ApiResult.Failure(DI.translate(R.string.android_error_not_logged)) }
