/*
 * Singleton function value that calls clearDeleted on the given DbTrainerClubDao.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbTrainerClubDao

internal object ClearDeletedDbTrainersClubsLambda : (DbTrainerClubDao) -> Unit {
    override fun invoke(dao: DbTrainerClubDao) = dao.clearDeleted()
}
