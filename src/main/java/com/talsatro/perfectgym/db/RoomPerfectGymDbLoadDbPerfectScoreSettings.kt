/*
 * Returns a single settings record rather than a list: the function forwards to the DAO's load and
 * passes its Maybe straight through.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbPerfectScoreSettings
import com.talsatro.perfectgym.db.dao.DbPerfectScoreSettingsDao

import io.reactivex.Maybe

internal object RoomPerfectGymDbLoadDbPerfectScoreSettings : (DbPerfectScoreSettingsDao) -> Maybe<DbPerfectScoreSettings> {
    override fun invoke(dao: DbPerfectScoreSettingsDao): Maybe<DbPerfectScoreSettings> = dao.load()
}
