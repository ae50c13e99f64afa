/*
 * Wraps the activities filter model as a singleton function object, so it can be passed wherever a
 * model function of this shape is expected.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.profile.activities.filter.ActivitiesFilter
import com.talsatro.perfectgym.profile.activities.filter.activitiesFilterModelImpl

import io.reactivex.Observable

object ActivitiesFilterModelFunction :
    (
    AppModelOutput,
    Observable<ActivitiesFilter.Event>
) -> Pair<Observable<ActivitiesFilter.State>, Observable<AppEvent>> {
    /**
     * Passes both inputs unchanged to activitiesFilterModelImpl and returns its pair as is.
     */
    override fun invoke(
        appModelOutput: AppModelOutput,
        uiEvents: Observable<ActivitiesFilter.Event>
    ) = activitiesFilterModelImpl(appModelOutput, uiEvents)
}
