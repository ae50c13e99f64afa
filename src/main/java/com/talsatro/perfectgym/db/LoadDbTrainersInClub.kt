/*
 * Holds a club id and, when invoked, returns the trainers the DAO's loadByClub gives for that id.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbTrainer
import com.talsatro.perfectgym.db.dao.DbTrainerDao
import io.reactivex.Maybe

internal class LoadDbTrainersInClub(private val clubId: Long) : (DbTrainerDao) -> Maybe<List<DbTrainer>> {
    override fun invoke(dao: DbTrainerDao): Maybe<List<DbTrainer>> = dao.loadByClub(clubId)
}
