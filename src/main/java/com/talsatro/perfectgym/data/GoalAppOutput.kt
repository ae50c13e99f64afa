/*
 * Bundles four RxJava streams: the current goal with its progresses wrapped in Optional, tracking
 * services with configurations, an in-progress flag and database-change ticks.
 */
package com.talsatro.perfectgym.data

import com.talsatro.perfectgym.util.Optional
import io.reactivex.Observable

data class GoalAppOutput(
    val goalS: Observable<Optional<GoalWithProgresses>>,
    val trackingServicesS: Observable<List<TrackingServiceWithConfigurations>>,
    val goalInProgressS: Observable<Boolean>,
    val dbChangeS: Observable<Unit>
)
