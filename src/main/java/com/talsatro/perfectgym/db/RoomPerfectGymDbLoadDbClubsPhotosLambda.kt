/*
 * Stateless singleton function that calls loadAll on the given DbClubPhotoDao and returns that
 * Maybe list without transforming it.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbClubPhoto
import com.talsatro.perfectgym.db.dao.DbClubPhotoDao
import io.reactivex.Maybe

internal object RoomPerfectGymDbLoadDbClubsPhotosLambda : (DbClubPhotoDao) -> Maybe<List<DbClubPhoto>> {
    override fun invoke(dao: DbClubPhotoDao) = dao.loadAll()
}
