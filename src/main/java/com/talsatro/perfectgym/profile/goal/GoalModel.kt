/*
 * Turns goal-screen user events and app data streams into a stream of screen states and a stream
 * of app events. Set-goal and end-goal taps raise a pending confirmation while a goal exists. A
 * confirming answer then uses that confirmation either to open the goal wizard or to end the
 * current goal by its id. A set-goal tap with no goal opens the wizard directly, and refresh taps
 * become a goals refresh request.
 */
package com.talsatro.perfectgym.profile.goal

import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.account.mapToSelectedCompanyId
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.data.DataType
import com.talsatro.perfectgym.data.DbCompany
import com.talsatro.perfectgym.data.GoalWithProgresses
import com.talsatro.perfectgym.data.RemoteAccountDetails
import com.talsatro.perfectgym.data.Units
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.filterByOther
import com.talsatro.perfectgym.util.filterNotNull
import com.talsatro.perfectgym.util.mapToLatestFrom
import com.talsatro.perfectgym.util.optional
import com.talsatro.perfectgym.util.shareStatesForever
import com.talsatro.perfectgym.views.dialog.ConfirmDialogEvent
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables
import org.threeten.bp.Instant

/**
 * Takes the goal, units, ten-minute clock, progress flag, visible companies and active remote
 * accounts from the app model and passes them to the overload below.
 */
fun goalModelImpl(
    appModelOutput: AppModelOutput,
    eventS: Observable<Goal.Event>
): Pair<Observable<Goal.State>, Observable<AppEvent>> = with(appModelOutput) {
    goalModelImpl(
        eventS = eventS,
        goalS = goals.goalS,
        unitsS = unitsS,
        currentTimeS = currentTimeTenMinutesS,
        isInProgressS = goals.goalInProgressS,
        companiesS = companies.visibleCompaniesS,
        remoteAccountsS = account.activeRemoteAccountsS
    )
}

fun goalModelImpl(
    eventS: Observable<Goal.Event>,
    goalS: Observable<Optional<GoalWithProgresses>>,
    unitsS: Observable<Units>,
    currentTimeS: Observable<Instant>,
    isInProgressS: Observable<Boolean>,
    companiesS: Observable<List<DbCompany>>,
    remoteAccountsS: Observable<List<RemoteAccountDetails>>
): Pair<Observable<Goal.State>, Observable<AppEvent>> {

    val setGoalEventS = eventS.ofType(Goal.Event.SetGoal::class.java)
    val setGoalS = setGoalEventS.map { Goal.Confirmation.SET_GOAL.optional }

    val endGoalEventS = eventS.ofType(Goal.Event.EndGoal::class.java)
    val endGoalS = endGoalEventS.map { Goal.Confirmation.END_GOAL.optional }

    val answerEventS = eventS.ofType(Goal.Event.Answer::class.java)
    // Every answer clears the pending confirmation, whether or not it confirms.
    val answerS = answerEventS.map { Optional<Goal.Confirmation>(null) }

    // Confirmations are only shown while a goal exists
    val confirmationS = Observable.merge(setGoalS, endGoalS, answerS)
        .filterByOther(goalS) { it.isNotNull() }
        .startWith(null.optional)

    val refreshEventS = eventS.ofType(Goal.Event.Refresh::class.java)
    val refreshS = refreshEventS.map { AppEvent.User.Refresh(DataType.Goals) }

    val confirmAnswerS = eventS.ofType(Goal.Event.Answer::class.java)
    val confirmedS = confirmAnswerS.filter { it.dialogEvent == ConfirmDialogEvent }

    // The answer also pushes a null confirmation, so dropping nulls keeps the confirmation that
    // was pending before the answer. A confirm after SetGoal therefore yields SET_GOAL.
    val confirmedWithConfirmationS = confirmedS.mapToLatestFrom(confirmationS.filterNotNull())

    val selectedCompanyIdS = remoteAccountsS.mapToSelectedCompanyId()
    // Picks the company whose id matches the selected one, or empty if none does. The empty start
    // value lets a state be built before companies or accounts arrive.
    val companyS = Observables.combineLatest(companiesS, selectedCompanyIdS) { companies, selectedCompanyId ->
        companies.firstOrNull { it.id == selectedCompanyId.value }.optional
    }.startWith(null.optional)
        .shareStatesForever()

    // A state is emitted only after all six inputs have emitted at least once. Confirmation and
    // company start with empty values, so the first state waits only on goal, time, units and
    // progress.
    val stateS = Observables.combineLatest(
        goalS,
        currentTimeS,
        unitsS,
        confirmationS,
        isInProgressS,
        companyS
    ) { goalWithProgresses, currentTime, units, confirmation, isInProgress,
        optionalCompany ->
        Goal.State(
            goal = goalWithProgresses.value,
            confirmation = confirmation.value,
            units = units,
            currentTime = currentTime,
            isInProgress = isInProgress,
            company = optionalCompany.value
        )
    }

    val setFirstGoalEventS = eventS.ofType(Goal.Event.SetGoal::class.java)
    // With no goal, the confirmation is filtered out above, so this tap goes straight to the
    // wizard.
    val setFirstGoalS = setFirstGoalEventS.filterByOther(goalS) { it.isNull() }
    val replaceGoalS = confirmedWithConfirmationS.filter { it == Goal.Confirmation.SET_GOAL }
    val setGoalAppEventS = Observable.merge(setFirstGoalS, replaceGoalS)
        .map { AppEvent.User.ChooseScreen(Screen.GOAL_WIZARD, false) }

    val endGoalConfirmedS = confirmedWithConfirmationS.filter { it == Goal.Confirmation.END_GOAL }
    // The goal is read at the moment of confirming. If it has become empty by then, no end event
    // is sent.
    val endGoalAppEventS = endGoalConfirmedS.mapToLatestFrom(goalS)
        .filterNotNull().map { AppEvent.User.Goal.End(it.goal.id) }

    val appEventS = Observable.merge<AppEvent>(setGoalAppEventS, endGoalAppEventS, refreshS)
    return stateS to appEventS
}
