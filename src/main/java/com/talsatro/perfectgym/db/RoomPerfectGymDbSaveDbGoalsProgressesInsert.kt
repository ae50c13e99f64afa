/*
 * Function value that passes a captured list of goal progress rows to the progress DAO's insertAll
 * when invoked.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbGoalProgress
import com.talsatro.perfectgym.db.dao.DbGoalProgressDao

internal class RoomPerfectGymDbSaveDbGoalsProgressesInsert(
        private val list: List<DbGoalProgress>) : (DbGoalProgressDao) -> Unit {

    override fun invoke(goalProgressDao: DbGoalProgressDao) {
        goalProgressDao.insertAll(list)
    }
}
