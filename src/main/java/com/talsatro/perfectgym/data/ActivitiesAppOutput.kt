package com.talsatro.perfectgym.data

import com.talsatro.perfectgym.appresult.CallFailure
import com.talsatro.perfectgym.util.Optional
import io.reactivex.Observable

/**
 * Streams of the activity timeline: the list, the activity-type filter, the chosen activity, and
 * the delete request's progress and failures.
 */
data class ActivitiesAppOutput(
    val currentListS: Observable<List<TimelineActivityWithStats>>,
    val currentFilterS: Observable<Optional<List<String>>>,
    val selectedActivityS: Observable<Optional<TimelineActivityWithStats>>,
    val deleteActivityInProgressS: Observable<Boolean>,
    val deleteActivityFailureS: Observable<CallFailure>,
    val dbChangedS: Observable<Unit>
)
