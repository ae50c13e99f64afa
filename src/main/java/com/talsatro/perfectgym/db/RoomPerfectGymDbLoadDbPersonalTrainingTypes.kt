/*
 * Returns whatever the training type DAO's loadAll yields; company filtering lives in the separate
 * class that stores a company id.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbPersonalTrainingType
import com.talsatro.perfectgym.db.dao.DbPersonalTrainingTypeDao

import io.reactivex.Maybe

internal object RoomPerfectGymDbLoadDbPersonalTrainingTypes : (DbPersonalTrainingTypeDao) -> Maybe<List<DbPersonalTrainingType>> {
    override fun invoke(dao: DbPersonalTrainingTypeDao): Maybe<List<DbPersonalTrainingType>> = dao.loadAll()
}
