/*
 * Builds the competition screen's reactive model: user events and app data streams go in, and a
 * stream of screen states plus a stream of app-level events come out. The leave dialog and team
 * picker visibility are each folded from show and hide events into booleans starting at false.
 * These are then combined with competition details, time, units, busy flag and selected team into
 * each state. Outgoing events come from user events, mostly paired with the latest competition
 * info; the leave request reads the latest state for the join id.
 */
package com.talsatro.perfectgym.clubgames.competition

import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.clubgames.TEAM_COMPETITION_ID
import com.talsatro.perfectgym.clubgames.competition.Competition.Event
import com.talsatro.perfectgym.clubgames.utils.textToShare
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.data.ClubGameType
import com.talsatro.perfectgym.data.CompetitionDetails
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
 * Feeds the overload below from the app model's club-games streams, using the ten-minute clock
 * stream as the current time.
 */
fun competitionModelImpl(appModelOutput: AppModelOutput, eventS: Observable<Competition.Event>): Pair<Observable<Competition.State>, Observable<AppEvent>> =
    competitionModelImpl(
        competitionS = appModelOutput.clubGames.selectedCompetitionS,
        currentTimeS = appModelOutput.currentTimeTenMinutesS,
        unitsS = appModelOutput.unitsS,
        eventS = eventS,
        selectedTeamS = appModelOutput.clubGames.selectedTeamS,
        isBusyS = appModelOutput.isBusyS
    )

fun competitionModelImpl(
    competitionS: Observable<Optional<CompetitionDetails>>,
    currentTimeS: Observable<Instant>,
    unitsS: Observable<Units>,
    eventS: Observable<Competition.Event>,
    selectedTeamS: Observable<Optional<Long>>,
    isBusyS: Observable<Boolean>
): Pair<Observable<Competition.State>, Observable<AppEvent>> {
    // Drops both an empty optional and details without a competition, so the streams that read
    // this below only see a real competition.
    val competitionInfoS = competitionS.filterNotNull().map { it.competition }.filterNotNull()

    val leaveEventS = eventS.ofType<Event.Leave>()
    val showLeaveDialogS = leaveEventS.map { true }
    val confirmLeaveEventS = eventS.ofType<Event.ConfirmLeave>()
    val hideLeaveDialogS = confirmLeaveEventS.map { false }
    val cancelLeaveEventS = eventS.ofType<Event.CancelLeave>()
    // Confirm and cancel both close the dialog; startWith(false) gives combineLatest a first value
    // before any leave event arrives.
    val leaveDialogVisibilityS = Observable.merge(showLeaveDialogS, hideLeaveDialogS, cancelLeaveEventS.map { false }).startWith(false)

    val joinEventS = eventS.ofType<Event.Join>()
    // A Join opens the team picker only when the competition id equals TEAM_COMPETITION_ID.
    val showTeamPickerEventS = joinEventS.mapToLatestFrom(competitionInfoS).filter { it.id == TEAM_COMPETITION_ID }.map { true }
    val hideTeamPickerEventS = eventS.ofType<Event.HideTeamPicker>().map { false }
    val teamPickedEventS = eventS.ofType<Event.TeamJoin>().map { false }
    val isTeamPickerVisibleS = Observable.merge(showTeamPickerEventS, hideTeamPickerEventS, teamPickedEventS).startWith(false)

    // combineLatest emits nothing until all seven streams have emitted once, then a new state on
    // any change; the destructured competitionDetails may be null.
    val stateS = Observables.combineLatest(competitionS, currentTimeS, isBusyS, unitsS, isTeamPickerVisibleS, selectedTeamS,
        leaveDialogVisibilityS) { (competitionDetails: CompetitionDetails?), currentTime: Instant,
                                  isBusy: Boolean, units: Units, isTeamPickerVisible: Boolean, selectedTeam: Optional<Long>,
                                  isLeaveDialogVisible: Boolean ->
        Competition.State(
            competitionDetails,
            currentTime,
            isBusy,
            units,
            isTeamPickerVisible,
            selectedTeam.value,
            isLeaveDialogVisible
        )
    }

    val chooseDetailEventS = eventS.ofType<Event.ChooseDetail>().map { AppEvent.User.Games.ChooseGameDetail(ClubGameType.COMPETITION, it.type) as AppEvent }
    val shareCompetitionEventS = eventS.ofType<Event.Invite>()
        .mapToLatestFrom(competitionInfoS)
        .map { AppEvent.User.ShareText(it.textToShare) as AppEvent }
    // A Join also opens the join screen whenever the competition id is positive, independently of
    // the team picker filter above.
    val showJoinEventS = joinEventS.mapToLatestFrom(competitionInfoS).filter { it.id > 0L }
        .map { AppEvent.User.ChooseScreen(Screen.COMPETITION_JOIN) as AppEvent }
    // When the latest state has no competitionJoinId, no DropCompetition is sent, although the
    // dialog still closes.
    val leaveCompetitionEventS = confirmLeaveEventS.mapToLatestFrom(stateS)
        .map { it.competitionDetails?.competition?.value?.competitionJoinId.optional }
        .filterNotNull()
        .map { AppEvent.User.Games.DropCompetition(it) }
    // The same TeamJoin event also hides the picker through teamPickedEventS.
    val teamPickedAppEventS = eventS.ofType<Event.TeamJoin>()
        .map { AppEvent.User.Games.JoinTeamCompetition(it.teamId) as AppEvent }

    // The cast restores the common AppEvent type, since leaveCompetitionEventS is typed as
    // DropCompetition rather than AppEvent.
    val appEventS = Observable.mergeArray(
        showJoinEventS,
        chooseDetailEventS,
        shareCompetitionEventS,
        teamPickedAppEventS,
        leaveCompetitionEventS
    ).cast(AppEvent::class.java)

    return stateS to appEventS
}
