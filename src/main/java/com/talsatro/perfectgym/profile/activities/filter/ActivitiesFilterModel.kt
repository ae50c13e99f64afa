/*
 * Builds the filter model as a pair of streams. The first is the saved filter mapped to screen
 * state, and the second is selection events mapped to app events. The first overload only takes
 * the filter stream from the app model output and passes it to the second.
 */
package com.talsatro.perfectgym.profile.activities.filter

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.profile.ActivityType
import com.talsatro.perfectgym.util.Optional
import io.reactivex.Observable
import kotlin.Pair
import kotlin.to

fun activitiesFilterModelImpl(
    appModelOutput: AppModelOutput,
    eventS: Observable<ActivitiesFilter.Event>
): Pair<Observable<ActivitiesFilter.State>, Observable<AppEvent>> = activitiesFilterModelImpl(
        currentActivityFilterS = appModelOutput.activities.currentFilterS,
        eventS = eventS
)

fun activitiesFilterModelImpl(
        currentActivityFilterS: Observable<Optional<List<String>>>,
        eventS: Observable<ActivitiesFilter.Event>
): Pair<Observable<ActivitiesFilter.State>, Observable<AppEvent>> {

    val stateS = currentActivityFilterS.map { it.value.toActivityFilterItems() }

    // Only SelectActivities events pass, and their value list is forwarded unchanged as
    // SelectActivityTypes.
    val selectActivitiesS = eventS.ofType(ActivitiesFilter.Event.SelectActivities::class.java)
            .map<AppEvent> { AppEvent.User.Activities.SelectActivityTypes(it.activities) }

    return stateS to selectActivitiesS
}

private fun List<String>?.toActivityFilterItems(): ActivitiesFilter.State {
    // Calories and steps are left out, so they never become filter rows.
    val types = ActivityType.values()
        .filter { it !in setOf(ActivityType.CALORIES, ActivityType.STEPS) }
    return ActivitiesFilter.State(
        activities = types.map {
            ActivitiesFilterItem(
                id = it.ordinal.toLong(),
                type = it,
                isChecked = this?.contains(it.value) ?: true
            )
        }
    )
}
