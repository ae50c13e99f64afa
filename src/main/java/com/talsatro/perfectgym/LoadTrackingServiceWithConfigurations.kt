/*
 * Invoking it passes the Long to db.loadTrackingServiceWithConfigurations; because the result is a
 * Maybe, it may complete with no value.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.TrackingServiceWithConfigurations
import com.talsatro.perfectgym.db.PerfectGymDb
import io.reactivex.Maybe

internal class LoadTrackingServiceWithConfigurations(db: PerfectGymDb) : (Long) -> Maybe<TrackingServiceWithConfigurations>
by db::loadTrackingServiceWithConfigurations
