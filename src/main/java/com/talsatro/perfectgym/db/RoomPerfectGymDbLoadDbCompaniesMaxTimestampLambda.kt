/*
 * Singleton function that forwards to DbCompanyDao.loadMaxTimestamp; as an object, one shared
 * instance serves every caller.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbCompanyDao
import io.reactivex.Maybe

internal object RoomPerfectGymDbLoadDbCompaniesMaxTimestampLambda : (DbCompanyDao) -> Maybe<Long> {
    override fun invoke(dao: DbCompanyDao) = dao.loadMaxTimestamp()
}
