/*
 * Singleton function value calling clearDeleted on the given DbTrainerDao.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbTrainerDao

internal object ClearDeletedDbTrainersLambda : (DbTrainerDao) -> Unit {
    override fun invoke(dao: DbTrainerDao) = dao.clearDeleted()
}
