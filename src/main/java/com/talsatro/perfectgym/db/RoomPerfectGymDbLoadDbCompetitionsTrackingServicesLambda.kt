/*
 * Stateless singleton function that calls loadAll on the DbCompetitionTrackingServiceDao it
 * receives and returns its Maybe list; since it is an object with no fields, one instance serves
 * every caller.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbCompetitionTrackingService
import com.talsatro.perfectgym.db.dao.DbCompetitionTrackingServiceDao
import io.reactivex.Maybe

internal object RoomPerfectGymDbLoadDbCompetitionsTrackingServicesLambda : (DbCompetitionTrackingServiceDao) -> Maybe<List<DbCompetitionTrackingService>> {
    override fun invoke(dao: DbCompetitionTrackingServiceDao) = dao.loadAll()
}
