/*
 * Singleton function value that calls clearDeleted on the given DbTrainerSkillDao.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbTrainerSkillDao

internal object ClearDeletedDbTrainersSkillsLambda : (DbTrainerSkillDao) -> Unit {
    override fun invoke(dao: DbTrainerSkillDao) = dao.clearDeleted()
}
