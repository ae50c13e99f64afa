/*
 * Function value that inserts a captured list of goals through the goal DAO's insertAll when
 * invoked.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbGoal
import com.talsatro.perfectgym.db.dao.DbGoalDao

internal class RoomPerfectGymDbSaveDbGoalsInsert(private val list: List<DbGoal>) : (DbGoalDao) -> Unit {

    override fun invoke(goalDao: DbGoalDao) {
        goalDao.insertAll(list)
    }
}
