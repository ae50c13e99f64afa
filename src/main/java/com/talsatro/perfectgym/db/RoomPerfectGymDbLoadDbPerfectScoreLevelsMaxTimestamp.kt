/*
 * Singleton returning the level DAO's loadMaxTimestamp Maybe; no company id is involved, so one
 * shared instance serves every caller.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbPerfectScoreLevelDao

import io.reactivex.Maybe

internal object RoomPerfectGymDbLoadDbPerfectScoreLevelsMaxTimestamp : (DbPerfectScoreLevelDao) -> Maybe<Long> {
    override fun invoke(dao: DbPerfectScoreLevelDao): Maybe<Long> = dao.loadMaxTimestamp()
}
