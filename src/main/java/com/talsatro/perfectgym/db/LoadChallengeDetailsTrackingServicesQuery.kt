/*
 * Holds a challenge id and, once it is given a DbTrackingServiceDao, returns that challenge's
 * tracking services as a Maybe list.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.TrackingService
import com.talsatro.perfectgym.db.dao.DbTrackingServiceDao
import io.reactivex.Maybe

class LoadChallengeDetailsTrackingServicesQuery(private val challengeId: Long) : (DbTrackingServiceDao) -> Maybe<List<TrackingService>> {
    override fun invoke(dao: DbTrackingServiceDao): Maybe<List<TrackingService>> {
        return dao.loadChallengeTrackingServices(challengeId)
    }
}
