/*
 * Function object over the perfect score DAO; each call simply delegates to loadAll and returns
 * the resulting Maybe list.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbPerfectScore
import com.talsatro.perfectgym.db.dao.DbPerfectScoreDao

import io.reactivex.Maybe

internal object RoomPerfectGymDbLoadDbPerfectScores : (DbPerfectScoreDao) -> Maybe<List<DbPerfectScore>> {
    override fun invoke(dao: DbPerfectScoreDao): Maybe<List<DbPerfectScore>> = dao.loadAll()
}
