package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbClasses
import com.talsatro.perfectgym.db.dao.DbClassesDao

import io.reactivex.Maybe

/**
 * Calls loadAll, so the result holds every row the DAO's loadAll returns.
 */
internal  object LoadDbClassesForCompany : (DbClassesDao) -> Maybe<List<DbClasses>> {
    override fun invoke(dao: DbClassesDao): Maybe<List<DbClasses>> = dao.loadAll()
}
