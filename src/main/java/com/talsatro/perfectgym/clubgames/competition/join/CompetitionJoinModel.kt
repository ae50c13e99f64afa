/*
 * Adapts the shared club-game join logic to competitions. Both overloads end in gameJoinModelImpl
 * with ClubGameType.COMPETITION. They derive the game id, target activity and tracking services
 * from one stream of selected competition details.
 */
package com.talsatro.perfectgym.clubgames.competition.join

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.clubgames.JoinGame
import com.talsatro.perfectgym.clubgames.gameJoinModelImpl
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.data.ClubGameType
import com.talsatro.perfectgym.data.CompetitionDetails
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.filterNotNull
import com.talsatro.perfectgym.util.optional
import io.reactivex.Observable

/**
 * Takes the selected-competition and busy streams from the app model output and hands them to the
 * overload below.
 */
fun competitionJoinModelImpl(
    appModelOutput: AppModelOutput,
    eventS: Observable<JoinGame.Event>
): Pair<Observable<JoinGame.State>, Observable<AppEvent>> = competitionJoinModelImpl(
    appModelOutput.clubGames.selectedCompetitionS,
    eventS,
    appModelOutput.isBusyS
)

/**
 * Each input is mapped from the same details stream. When the competition or its id is absent,
 * filterNotNull drops that id emission. The activity type and tracking services fall back through
 * orEmpty instead. The activity type is lowercased with the locale from DI.
 */
fun competitionJoinModelImpl(
    competitionDetailsS: Observable<Optional<CompetitionDetails>>,
    eventS: Observable<JoinGame.Event>,
    isBusyS: Observable<Boolean>
): Pair<Observable<JoinGame.State>, Observable<AppEvent>> =
    gameJoinModelImpl(
        gameType = ClubGameType.COMPETITION,
        gameIdS = competitionDetailsS
            .map { it.value?.competition?.value?.id.optional }
            .filterNotNull(),
        gameActivityS = competitionDetailsS
            .map { it.value?.competition?.value?.targetActivityType?.toLowerCase(DI.provideLocale()).orEmpty() },
        trackingServicesS = competitionDetailsS
            .map { it.value?.trackingServices.orEmpty() },
        eventS = eventS,
        isBusyS = isBusyS
    )
