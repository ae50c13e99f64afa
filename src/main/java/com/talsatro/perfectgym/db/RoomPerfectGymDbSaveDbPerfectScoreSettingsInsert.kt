/*
 * Unlike the list-based inserts beside it, this function value captures one settings object and
 * writes it with the DAO's single-object insert when invoked.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbPerfectScoreSettings
import com.talsatro.perfectgym.db.dao.DbPerfectScoreSettingsDao

internal class RoomPerfectGymDbSaveDbPerfectScoreSettingsInsert(
        private val settings: DbPerfectScoreSettings) : (DbPerfectScoreSettingsDao) -> Unit {

    override fun invoke(perfectScoreSettingsDao: DbPerfectScoreSettingsDao) {
        perfectScoreSettingsDao.insert(settings)
    }
}
