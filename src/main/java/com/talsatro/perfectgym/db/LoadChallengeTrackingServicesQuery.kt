/*
 * Holds a challenge id and makes the same DAO call as LoadChallengeDetailsTrackingServicesQuery,
 * returning that challenge's tracking services.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.TrackingService
import com.talsatro.perfectgym.db.dao.DbTrackingServiceDao
import io.reactivex.Maybe

class LoadChallengeTrackingServicesQuery(private val challengeId: Long) : (DbTrackingServiceDao) -> Maybe<List<TrackingService>> {
    override fun invoke(dao: DbTrackingServiceDao): Maybe<List<TrackingService>> {
        return dao.loadChallengeTrackingServices(challengeId)
    }
}
