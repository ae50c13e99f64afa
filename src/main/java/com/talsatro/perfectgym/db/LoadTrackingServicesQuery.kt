/*
 * Function object that forwards to the tracking-service DAO's loadTrackingServices and yields a
 * Maybe list of tracking services.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.TrackingService
import com.talsatro.perfectgym.db.dao.DbTrackingServiceDao
import io.reactivex.Maybe

internal object LoadTrackingServicesQuery : (DbTrackingServiceDao) -> Maybe<List<TrackingService>> by { it.loadTrackingServices() }
