/*
 * Builds the activities screen's state stream and turns its screen events into app-wide events.
 * The first overload takes the needed streams from AppModelOutput and hands them to the second.
 * The second combines the timeline items, busy flag, filter flag and length unit into one State,
 * and maps each screen event to one AppEvent.
 */
package com.talsatro.perfectgym.profile.activities

import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.data.DataType
import com.talsatro.perfectgym.data.TimelineActivityWithStats
import com.talsatro.perfectgym.data.Units
import com.talsatro.perfectgym.profile.ActivityType
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.distinctIdentity
import com.talsatro.perfectgym.util.activityTypeValue
import com.talsatro.perfectgym.util.date
import com.talsatro.perfectgym.util.dayOfWeek
import com.talsatro.perfectgym.util.getDisplayLocalizedDate
import com.talsatro.perfectgym.util.shareStatesForever
import com.talsatro.perfectgym.util.toInstant
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables

fun activitiesModelImpl(
    appModelOutput: AppModelOutput,
    eventS: Observable<Activities.Event>
): Pair<Observable<Activities.State>, Observable<AppEvent>> =
    activitiesModelImpl(
        currentActivityListS = appModelOutput.activities.currentListS,
        currentActivityFilterS = appModelOutput.activities.currentFilterS,
        unitsS = appModelOutput.unitsS,
        isBusyS = appModelOutput.isBusyS,
        eventS = eventS
    )

fun activitiesModelImpl(
    currentActivityListS: Observable<List<TimelineActivityWithStats>>,
    currentActivityFilterS: Observable<Optional<List<String>>>,
    unitsS: Observable<Units>,
    isBusyS: Observable<Boolean>,
    eventS: Observable<Activities.Event>
): Pair<Observable<Activities.State>, Observable<AppEvent>> {
    // Only the length part of the units reaches the state.
    val unitSystemS = unitsS.map { it.length }
    // An empty Optional gives a null value, which counts as no filter.
    val hasFiltersS = currentActivityFilterS.map { it.value.hasFilters() }
    val activityItemsS = currentActivityListS.map { activities -> createItems(activities) }

    // combineLatest emits nothing until all four streams have emitted once. After that, each new
    // value from any of them builds a new State.
    val stateS = Observables.combineLatest(activityItemsS, isBusyS, hasFiltersS, unitSystemS) { items, isBusy, hasFilters, unitSystem ->
        Activities.State(items, isBusy, hasFilters, unitSystem)
    }
        .distinctIdentity()
        .shareStatesForever()
    // Each screen event maps to exactly one AppEvent. Refresh asks for a reload of activities data
    // only, and choosing the filter opens the filter screen.
    val eventsS = eventS.map<AppEvent> { event ->
        when (event) {
            is Activities.Event.Refresh -> AppEvent.User.Refresh(DataType.Activities)
            is Activities.Event.ChooseActivityDetails -> AppEvent.User.Activities.ChooseActivityDetails(event.id)
            is Activities.Event.ChooseActivitiesFilter -> AppEvent.User.ChooseScreen(Screen.ACTIVITIES_FILTER)
        }
    }
    return Pair(stateS, eventsS)
}

// Puts a day header before the first activity of each date.
private fun createItems(activities: List<TimelineActivityWithStats>): List<TimelineItem> =
    activities.foldIndexed(mutableListOf<TimelineItem>()) { index, result, activity ->
        val date = activity.date
        // A header is added only when the date differs from the previous activity's. Equal dates
        // must therefore already be adjacent: dates A, A, B, A yield headers A, B, A.
        if (index == 0 || activities[index - 1].date != date) {
            result += DayItem(date, activity.dayOfWeek, activity.getDisplayLocalizedDate())
        }
        result += createActivityItem(activity)
        result
    }

private fun createActivityItem(activity: TimelineActivityWithStats): ActivityItem {
    val entity = activity.activity
    return ActivityItem(entity.id, entity.activityTypeValue, entity.serviceType, entity.serviceLogoUrl, entity.serviceColor, entity.startDate.toInstant(), createStats(activity))
}

private fun createStats(activity: TimelineActivityWithStats) = activity.stats.map { ActivityStatItem(it.type, it.value) }

/**
 * Filtering counts as active when any supported activity type is missing from the chosen list.
 */
private fun List<String>?.hasFilters(): Boolean =
    if (this == null) false else !containsAll(ActivityType.SUPPORTED_ACTIVITIES) || isEmpty()
