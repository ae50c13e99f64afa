/*
 * Unwraps a successful database load and returns the tracking service with its configurations. The
 * type accepts only Success results, so failures must be filtered out before this step.
 */
package com.talsatro.perfectgym.profile.integrations

import com.talsatro.perfectgym.appresult.DbLoadResult
import com.talsatro.perfectgym.data.TrackingServiceWithConfigurations
import io.reactivex.functions.Function

internal object SelectedTrackingServiceData : Function<DbLoadResult.Success<TrackingServiceWithConfigurations>, TrackingServiceWithConfigurations> {

    override fun apply(it: DbLoadResult.Success<TrackingServiceWithConfigurations>): TrackingServiceWithConfigurations = it.data
}
