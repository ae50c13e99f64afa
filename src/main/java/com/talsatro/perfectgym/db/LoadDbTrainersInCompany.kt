/*
 * Company-scoped trainer query: the id passed to the constructor goes unchanged to the DAO's
 * loadByCompany on every invocation.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbTrainer
import com.talsatro.perfectgym.db.dao.DbTrainerDao
import io.reactivex.Maybe

internal class LoadDbTrainersInCompany(private val companyId: Long) : (DbTrainerDao) -> Maybe<List<DbTrainer>> {
    override fun invoke(dao: DbTrainerDao): Maybe<List<DbTrainer>> = dao.loadByCompany(companyId)
}
