/*
 * Exposes the perfect score level DAO's loadAll as a function, so the DAO is supplied on each call
 * rather than held here.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbPerfectScoreLevel
import com.talsatro.perfectgym.db.dao.DbPerfectScoreLevelDao

import io.reactivex.Maybe

internal object RoomPerfectGymDbLoadDbPerfectScoreLevels : (DbPerfectScoreLevelDao) -> Maybe<List<DbPerfectScoreLevel>> {
    override fun invoke(dao: DbPerfectScoreLevelDao): Maybe<List<DbPerfectScoreLevel>> = dao.loadAll()
}
