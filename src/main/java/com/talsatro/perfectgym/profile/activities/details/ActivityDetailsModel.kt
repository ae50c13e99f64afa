/*
 * Builds the activity detail screen's state stream and its delete-request stream from the selected
 * activity, current time, busy flag, units and screen events. State is rebuilt whenever any input
 * emits. A delete confirmation becomes a Delete app event carrying the selected activity's id.
 */
package com.talsatro.perfectgym.profile.activities.details

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.data.TimelineActivityWithStats
import com.talsatro.perfectgym.data.Units
import com.talsatro.perfectgym.profile.activities.ActivityItem
import com.talsatro.perfectgym.profile.activities.ActivityStatItem
import com.talsatro.perfectgym.profile.activities.details.ActivityDetails.Event
import com.talsatro.perfectgym.profile.activities.details.ActivityDetails.State
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.filterNotNull
import com.talsatro.perfectgym.util.activityTypeValue
import com.talsatro.perfectgym.util.mapToLatestFrom
import com.talsatro.perfectgym.util.toInstant
import com.talsatro.perfectgym.util.toLocalDateTime
import io.reactivex.Observable
import io.reactivex.functions.Function5
import org.threeten.bp.Instant

/**
 * Takes the inputs from the app model, using the ten-minute time stream as the current time.
 */
fun activityDetailsModelImpl(
    appModelOutput: AppModelOutput,
    eventS: Observable<Event>
): Pair<Observable<State>, Observable<AppEvent>> = activityDetailsModelImpl(
    appModelOutput.activities.selectedActivityS,
    appModelOutput.currentTimeTenMinutesS,
    appModelOutput.isBusyS,
    appModelOutput.unitsS,
    eventS
)

fun activityDetailsModelImpl(
    selectedActivityS: Observable<Optional<TimelineActivityWithStats>>,
    currentTimeS: Observable<Instant>,
    isBusyS: Observable<Boolean>,
    unitsS: Observable<Units>,
    eventS: Observable<Event>
): Pair<Observable<State>, Observable<AppEvent>> {

    // Only a DeleteActivityStart event shows the confirmation, and any other event hides it again.
    // The startWith(false) lets combineLatest emit before the user sends any event.
    val isDeleteConfirmationVisibleS: Observable<Boolean> = eventS
        .map { it == Event.DeleteActivityStart }
        .startWith(false)

    val deleteActivityConfirmationS =
        eventS.ofType(Event.DeleteActivityConfirm::class.java)

    // combineLatest waits until each of the five sources has emitted once. An empty Optional gives
    // a null activity item. A confirmation with no selected activity is dropped by filterNotNull,
    // so no Delete is emitted.
    return Observable.combineLatest(
        selectedActivityS,
        currentTimeS,
        isBusyS,
        isDeleteConfirmationVisibleS,
        unitsS,
        Function5<Optional<TimelineActivityWithStats>, Instant, Boolean, Boolean, Units, State>
        { (activity), currentTime, isBusy, isDeleteConfirmationVisible, units ->
            State(
                currentTime.toLocalDateTime().toLocalDate(),
                activity?.createActivity(),
                isBusy,
                isDeleteConfirmationVisible,
                units.length
            )
        }
    ) to deleteActivityConfirmationS
        .mapToLatestFrom(selectedActivityS)
        .filterNotNull()
        .map { AppEvent.User.Activities.Delete(it.id) }
}

/**
 * Copies the activity's fields into the list item, converting the start date to an Instant.
 */
private fun TimelineActivityWithStats.createActivity(): ActivityItem {
    return ActivityItem(
        activity.id,
        activity.activityTypeValue,
        activity.serviceType,
        activity.serviceLogoUrl,
        activity.serviceColor,
        activity.startDate.toInstant(),
        createStats()
    )
}

/**
 * Keeps each stat's type and value in their original order.
 */
private fun TimelineActivityWithStats.createStats(): List<ActivityStatItem> {
    return stats.map { ActivityStatItem(it.type, it.value) }
}
