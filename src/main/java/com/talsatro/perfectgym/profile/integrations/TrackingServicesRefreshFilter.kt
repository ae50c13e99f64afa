/*
 * Keeps only refresh events whose data type is TrackingServices, whatever the refresh's type
 * argument. All other refreshes are dropped.
 */
package com.talsatro.perfectgym.profile.integrations

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.DataType

import io.reactivex.functions.Predicate

object TrackingServicesRefreshFilter : Predicate<AppEvent.User.Refresh<*>> {
    override fun test(it: AppEvent.User.Refresh<*>) =
        it.type is DataType.TrackingServices
}
