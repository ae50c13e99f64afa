/*
 * Wraps the activity details model in an object implementing the model function type, giving it
 * one shared reference to pass around.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.profile.activities.details.ActivityDetails
import com.talsatro.perfectgym.profile.activities.details.activityDetailsModelImpl

import io.reactivex.Observable

object ActivityDetailsModelFunction :
    (
    AppModelOutput,
    Observable<ActivityDetails.Event>
) -> Pair<Observable<ActivityDetails.State>, Observable<AppEvent>> {
    /**
     * Delegates straight to activityDetailsModelImpl; the first of the pair is the state stream,
     * the second the app events.
     */
    override fun invoke(
        appModelOutput: AppModelOutput,
        uiEvents: Observable<ActivityDetails.Event>
    ) = activityDetailsModelImpl(appModelOutput, uiEvents)
}
