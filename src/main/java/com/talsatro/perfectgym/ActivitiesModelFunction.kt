/*
 * Makes the activities model available as a singleton function that turns app model output plus
 * activities UI events into state and app event streams.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.profile.activities.Activities
import com.talsatro.perfectgym.profile.activities.activitiesModelImpl

import io.reactivex.Observable

object ActivitiesModelFunction :
    (
    AppModelOutput,
    Observable<Activities.Event>
) -> Pair<Observable<Activities.State>, Observable<AppEvent>> {
    /**
     * The result type is inferred from activitiesModelImpl and must fit the declared pair for the
     * object to compile.
     */
    override fun invoke(
        appModelOutput: AppModelOutput,
        uiEvents: Observable<Activities.Event>
    ) = activitiesModelImpl(appModelOutput, uiEvents)
}
