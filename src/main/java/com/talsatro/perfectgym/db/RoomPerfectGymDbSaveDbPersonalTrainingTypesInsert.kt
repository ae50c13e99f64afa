/*
 * Captures personal training type rows at construction and, when invoked with their DAO, inserts
 * the whole list through one insertAll call.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbPersonalTrainingType
import com.talsatro.perfectgym.db.dao.DbPersonalTrainingTypeDao

internal class RoomPerfectGymDbSaveDbPersonalTrainingTypesInsert(
        private val list: List<DbPersonalTrainingType>) : (DbPersonalTrainingTypeDao) -> Unit {

    override fun invoke(personalTrainingTypeDao: DbPersonalTrainingTypeDao) {
        personalTrainingTypeDao.insertAll(list)
    }
}
