/*
 * Function value that passes a captured list of perfect scores to the perfect score DAO's
 * insertAll when invoked.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbPerfectScore
import com.talsatro.perfectgym.db.dao.DbPerfectScoreDao

internal class RoomPerfectGymDbSaveDbPerfectScoresInsert(private val list: List<DbPerfectScore>) : (DbPerfectScoreDao) -> Unit {

    override fun invoke(perfectScoreDao: DbPerfectScoreDao) {
        perfectScoreDao.insertAll(list)
    }
}
