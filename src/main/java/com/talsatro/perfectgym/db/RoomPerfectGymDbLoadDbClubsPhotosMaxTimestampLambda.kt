/*
 * Function object that keeps the companyId from construction and passes it to loadMaxTimestamp of
 * each DbClubPhotoDao it receives.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbClubPhotoDao
import io.reactivex.Maybe

internal class RoomPerfectGymDbLoadDbClubsPhotosMaxTimestampLambda(private val companyId: Long) : (DbClubPhotoDao) -> Maybe<Long> {
    override fun invoke(dao: DbClubPhotoDao) = dao.loadMaxTimestamp(companyId)
}
