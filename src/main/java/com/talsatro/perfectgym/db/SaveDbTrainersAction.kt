/*
 * Inserts the captured trainers with insertAll when saveDbTrainers runs it on the trainer DAO.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbTrainer
import com.talsatro.perfectgym.db.dao.DbTrainerDao

internal class SaveDbTrainersAction(
    private val list: List<DbTrainer>
) : (DbTrainerDao) -> Unit {

    override fun invoke(dao: DbTrainerDao) {
        dao.insertAll(list)
    }
}
