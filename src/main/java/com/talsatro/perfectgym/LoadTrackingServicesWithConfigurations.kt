/*
 * Invoking it takes no arguments and returns the Single list from
 * db.loadTrackingServicesWithConfigurations, bound at construction.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.TrackingServiceWithConfigurations
import com.talsatro.perfectgym.db.PerfectGymDb
import io.reactivex.Single

internal class LoadTrackingServicesWithConfigurations(db: PerfectGymDb) : () -> Single<List<TrackingServiceWithConfigurations>>
by db::loadTrackingServicesWithConfigurations
