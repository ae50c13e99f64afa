/*
 * Stateless function that loads every trainer through the trainer DAO's loadAll and returns the
 * result as a Maybe.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbTrainer
import com.talsatro.perfectgym.db.dao.DbTrainerDao
import io.reactivex.Maybe

internal object LoadDbTrainers : (DbTrainerDao) -> Maybe<List<DbTrainer>> {
    override fun invoke(dao: DbTrainerDao): Maybe<List<DbTrainer>> = dao.loadAll()
}
