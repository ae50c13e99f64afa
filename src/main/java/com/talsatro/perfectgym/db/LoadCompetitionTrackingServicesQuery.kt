/*
 * Holds a competition id and makes the same DAO call as
 * LoadCompetitionDetailsTrackingServicesQuery, returning that competition's tracking services.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.TrackingService
import com.talsatro.perfectgym.db.dao.DbTrackingServiceDao
import io.reactivex.Maybe

class LoadCompetitionTrackingServicesQuery(private val competitionId: Long) : (DbTrackingServiceDao) -> Maybe<List<TrackingService>> {
    override fun invoke(dao: DbTrackingServiceDao): Maybe<List<TrackingService>> {
        return dao.loadCompetitionTrackingServices(competitionId)
    }
}
