/*
 * Converts a RateClass event into RateClassParams by delegating to the event's toRequestParams, so
 * the field mapping stays with the event type.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.entitiesendpoint.requests.RateClassParams
import io.reactivex.functions.Function

internal object RateClassToRequestParams : Function<AppEvent.User.Classes.RateClass, RateClassParams> {

    override fun apply(t: AppEvent.User.Classes.RateClass): RateClassParams =
        t.toRequestParams()
}
