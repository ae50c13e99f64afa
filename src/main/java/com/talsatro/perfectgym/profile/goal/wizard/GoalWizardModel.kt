/*
 * Builds the reactive model of a goal-creation wizard. It turns wizard events, tracking services,
 * units and a busy flag into a stream of screen states and a stream of app events. A BehaviorRelay
 * holds the goal data being assembled: selection events rewrite it, Cancel resets it or leaves the
 * wizard, and SetGoal merges a name and target into it, validates it and emits a create event.
 * Helpers pick a service and activity type for each goal type, filter the services a goal type can
 * use, and convert distance targets into meters.
 */
package com.talsatro.perfectgym.profile.goal.wizard

import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.data.ActivityConfiguration
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.data.CreateGoalParam
import com.talsatro.perfectgym.data.DbGoalActivityType
import com.talsatro.perfectgym.data.TrackingServiceWithConfigurations
import com.talsatro.perfectgym.data.UnitSystem
import com.talsatro.perfectgym.data.Units
import com.talsatro.perfectgym.profile.ActivityType
import com.talsatro.perfectgym.units.getFromKilometersToMeters
import com.talsatro.perfectgym.units.getFromMilesToMeters
import com.talsatro.perfectgym.util.mapToLatestFrom
import com.talsatro.perfectgym.util.put
import com.talsatro.perfectgym.util.shareEventsForever
import com.talsatro.perfectgym.util.shareStatesForever
import com.talsatro.perfectgym.util.subscribeForever
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.ofType

/**
 * Overload that takes the tracking services, units and busy flag from the app model output and
 * delegates to the stream-based overload.
 */
fun goalWizardModelImpl(
        appModelOutput: AppModelOutput,
        eventS: Observable<GoalWizard.Event>
): Pair<Observable<GoalWizard.State>, Observable<AppEvent>> =
        goalWizardModelImpl(
                appModelOutput.goals.trackingServicesS,
                appModelOutput.unitsS,
                eventS,
                appModelOutput.isBusyS
        )

fun goalWizardModelImpl(
        trackingServicesS: Observable<List<TrackingServiceWithConfigurations>>,
        unitsS: Observable<Units>,
        eventS: Observable<GoalWizard.Event>,
        isBusyS: Observable<Boolean>
): Pair<Observable<GoalWizard.State>, Observable<AppEvent>> {
    // The single store of the goal being built. It starts as an empty GoalData and is written by
    // selections, by cancels that keep a goal type, and after each create event.
    val goalDataS = BehaviorRelay.createDefault(GoalWizard.GoalData())
    // Choosing a goal type rebuilds the data from scratch, dropping any earlier service, activity,
    // name or target. The other selections copy onto the current data. Because of withLatestFrom,
    // selections made before trackingServicesS has emitted are dropped.
    eventS.ofType<GoalWizard.Event.Select>()
            .withLatestFrom(goalDataS, trackingServicesS, Function3 { selectEvent, goalData, trackingServices: List<TrackingServiceWithConfigurations> ->
                when (selectEvent) {
                    is GoalWizard.Event.Select.SelectGoalType -> createGoalData(trackingServices, selectEvent)
                    is GoalWizard.Event.Select.SelectActivityType -> goalData.copy(activityType = selectEvent.activityType)
                    is GoalWizard.Event.Select.SelectTrackingService -> goalData.copy(trackingServiceId = selectEvent.id)
                }
            })
            .subscribeForever(goalDataS)
    // Each cancel takes a snapshot of the current data. The snapshot is shared so that the two
    // branches below react to the same emission.
    val cancelGoalDataS = eventS.ofType<GoalWizard.Event.Navigation.Cancel>()
            .mapToLatestFrom(goalDataS)
            .shareEventsForever()
    // Cancel with a chosen goal type steps back inside the wizard; without one it leaves to the goal screen
    val chooseGoalScreenEventsS = cancelGoalDataS
            .filter { it.type != null }
            .map { goalData ->
                when {
                    // A distance goal with a service chosen keeps its type but clears the activity
                    // and service choices. A distance goal with no service yet falls through to
                    // the reset.
                    goalData.type == GoalType.DISTANCE && goalData.trackingServiceId != null -> {
                        goalData.copy(
                                activityType = null,
                                trackingServiceId = null
                        )
                    }
                    // This branch and the else branch both reset to an empty GoalData. Only the
                    // distance-with-service case keeps anything.
                    setOf(GoalType.STEPS, GoalType.CALORIES, GoalType.CLUB_VISIT).contains(goalData.type) -> {
                        GoalWizard.GoalData()
                    }
                    else -> GoalWizard.GoalData()
                }
            }
            .subscribeForever(goalDataS)
            .let {
                // The let discards the subscription result. The emitted events come only from
                // cancels with no goal type, which leave for the goal screen without stacking.
                cancelGoalDataS
                        .filter { it.type == null }
                        .map { AppEvent.User.ChooseScreen(Screen.GOAL, stack = false) }
            }
            .shareEventsForever()
    // Pairs each SetGoal with the latest goal data. The target text goes through toIntOrNull, so
    // "12" becomes 12, while "abc" or "" become null and fail isTargetValid.
    val setGoalS = eventS
            .ofType<GoalWizard.Event.SetGoal>()
            .withLatestFrom(goalDataS.distinctUntilChanged(), BiFunction<GoalWizard.Event.SetGoal, GoalWizard.GoalData, GoalWizard.GoalData> { setGoal, createGoalData ->
                createGoalData.copy(
                        name = setGoal.name,
                        targetValue = setGoal.target.toIntOrNull()
                )
            })
    // Each error flag is the inverse of one validity check. startWith supplies a no-error value so
    // the combined state can emit before any SetGoal arrives.
    val errorS = setGoalS
            .map { goalData ->
                GoalWizard.State.Errors(
                        !goalData.isNameValid,
                        !goalData.isTargetValid,
                        !goalData.isTrackingServiceValid
                )
            }
            .startWith(GoalWizard.State.Errors())
    // The state is recomputed whenever any input changes. The service list is filtered for the
    // current goal type, deduplicated and shared, so a new list only propagates when the filtered
    // result actually differs. The outer distinctUntilChanged drops identical states.
    val stateS = Observables.combineLatest(
            goalDataS.distinctUntilChanged(),
            Observable.combineLatest(
                    goalDataS.distinctUntilChanged(),
                    trackingServicesS,
                    BiFunction<GoalWizard.GoalData, List<TrackingServiceWithConfigurations>, List<TrackingServiceWithConfigurations>> { type, trackingServices -> filter(trackingServices, type.type) }
            ).distinctUntilChanged().shareStatesForever(),
            unitsS,
            errorS,
            isBusyS,
            { data, trackingServices, units, error, isBusy -> GoalWizard.State(data, trackingServices, units, isBusy, error) }
    ).distinctUntilChanged()
    // App events merge three sources: goal-screen cancels, Confirm leading to the integrations
    // screen, and valid SetGoals turned into Create events. After each Create the relay resets to
    // empty data. Invalid SetGoals produce no event and only update the error flags.
    return stateS to Observable.merge(
            chooseGoalScreenEventsS,
            eventS.ofType<GoalWizard.Event.Navigation.Confirm>()
                    .map { AppEvent.User.ChooseScreen(Screen.INTEGRATIONS) },
            setGoalS
                    .filter { it.isValid }
                    .withLatestFrom(unitsS, BiFunction<GoalWizard.GoalData, Units, CreateGoalParam> { setGoal, units -> createGoalParam(setGoal, units) })
                    .map { createActivityGoalEvent -> AppEvent.User.Goal.Create(createActivityGoalEvent) }
                    .doOnNext { goalDataS.put(GoalWizard.GoalData()) }
    )
}

/**
 * Builds fresh data for a chosen goal type. The preset service is looked up only among the
 * services that pass filter for that type.
 */
private fun createGoalData(trackingServices: List<TrackingServiceWithConfigurations>, event: GoalWizard.Event.Select.SelectGoalType) =
        filter(trackingServices, event.goalType).let { services ->
            GoalWizard.GoalData(
                    type = event.goalType,
                    trackingServiceId = resolveTrackingServiceId(event.goalType, services),
                    activityType = resolveActivityType(event.goalType)
            )
        }


/**
 * Only CLUB_VISIT gets a preset service: the id of the first ClubVisit configuration found across
 * the services, in list order. Every other goal type gets null, which fails isTrackingServiceValid
 * until a service is selected.
 */
fun resolveTrackingServiceId(type: GoalType, trackingServices: List<TrackingServiceWithConfigurations>): Long? =
        if (type == GoalType.CLUB_VISIT) {
            trackingServices
                    .fold(mutableListOf<ActivityConfiguration>()) { acc, trackingServiceWithConfigurations -> acc.apply { this.addAll(trackingServiceWithConfigurations.activitiesConfigurations) }
                    }
                    .firstOrNull { it.type == DbGoalActivityType.ClubVisit }
                    ?.trackingServiceId
        } else null


fun resolveActivityType(goalType: GoalType) = when (goalType) {
    GoalType.CALORIES -> ActivityType.CALORIES
    GoalType.STEPS -> ActivityType.STEPS
    GoalType.CLUB_VISIT -> ActivityType.CLUB_VISIT
    // Distance leaves the activity type null; it is set by a later SelectActivityType event.
    GoalType.DISTANCE -> null
}

/**
 * All three checks must pass. A null or blank name fails, and a null target counts as 0, so a
 * target of 0 or -5 is invalid.
 */
private val GoalWizard.GoalData.isValid get() = isTrackingServiceValid && isNameValid && isTargetValid
private val GoalWizard.GoalData.isTrackingServiceValid get() = trackingServiceId != null
private val GoalWizard.GoalData.isNameValid get() = name?.isNotBlank() ?: false
private val GoalWizard.GoalData.isTargetValid get() = (targetValue ?: 0) > 0

/**
 * Name and target are non-null here because only data that passed isValid reaches this function.
 */
private fun createGoalParam(goalData: GoalWizard.GoalData, units: Units): CreateGoalParam {
    val name: String = goalData.name!!
    val activity = goalData.type!!
    val activityGoal = createActivityGoal(activity)
    val activityType = goalData.run { createActivityType(type, activityType) }
    val value = goalData.targetValue!!
    val activityValue = createValue(value, activity, units)
    val trackingServiceId: Long? = goalData.trackingServiceId
    return CreateGoalParam(
            name,
            activityGoal,
            activityType,
            trackingServiceId,
            activityValue
    )
}

/**
 * Only distance targets are converted to meters. Imperial length reads the target as miles, and
 * any other unit system reads it as kilometers, so a target of 10 means 10 miles under imperial.
 */
private fun createValue(target: Int, type: GoalType, units: Units): Int =
        when (type) {
            GoalType.DISTANCE -> when (units.length) {
                UnitSystem.IMPERIAL -> target.getFromMilesToMeters()
                else -> target.getFromKilometersToMeters()
            }
            else -> target
        }

/**
 * Steps and calories share the DailyActivity type. Distance falls back to the chosen activity's
 * value, or null if none was chosen.
 */
private fun createActivityType(type: GoalType?, activityType: ActivityType?) = when (type) {
    GoalType.CLUB_VISIT -> ActivityType.CLUB_VISIT.value
    GoalType.STEPS, GoalType.CALORIES -> "DailyActivity"
    else -> activityType?.value
}

/**
 * Club-visit goals are counted; every other type sends its own value.
 */
private fun createActivityGoal(type: GoalType) = when (type) {
    GoalType.CLUB_VISIT -> "Count"
    else -> type.value
}

/**
 * A null goal type yields an empty list. A service qualifies if at least one of its configurations
 * has a required type; distance accepts either running or cycling. Every type except club visits
 * also needs a connected service, so a steps-capable but disconnected service, or one with a null
 * trackingService, is dropped.
 */
private fun filter(trackingServices: List<TrackingServiceWithConfigurations>, type: GoalType?): List<TrackingServiceWithConfigurations> {
    type ?: return listOf()
    val requiredActivityGoalType = when (type) {
        GoalType.CALORIES, GoalType.STEPS -> setOf(DbGoalActivityType.DailyActivity)
        GoalType.CLUB_VISIT -> setOf(DbGoalActivityType.ClubVisit)
        GoalType.DISTANCE -> setOf(DbGoalActivityType.Running, DbGoalActivityType.Cycling)
    }
    val needAuthenticated = type != GoalType.CLUB_VISIT
    return trackingServices
            .filter {
                requiredActivityGoalType
                        .intersect(it.activitiesConfigurations.map { it.type })
                        .isNotEmpty()
            }
            .filter { if (needAuthenticated) it.trackingService?.isConnected == true else true }
}
