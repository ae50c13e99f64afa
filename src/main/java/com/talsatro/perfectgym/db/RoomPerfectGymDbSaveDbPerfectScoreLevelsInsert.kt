/*
 * Captures perfect score level rows and, once invoked with the level DAO, inserts the whole list
 * through one insertAll call.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbPerfectScoreLevel
import com.talsatro.perfectgym.db.dao.DbPerfectScoreLevelDao

internal class RoomPerfectGymDbSaveDbPerfectScoreLevelsInsert(private val list: List<DbPerfectScoreLevel>)
    : (DbPerfectScoreLevelDao) -> Unit {
    override fun invoke(perfectScoreLevelDao: DbPerfectScoreLevelDao) {
        perfectScoreLevelDao.insertAll(list)
    }
}
