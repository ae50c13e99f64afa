package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbClasses
import com.talsatro.perfectgym.db.dao.DbClassesDao

import io.reactivex.Maybe

/**
 * A class, not an object, because each instance keeps the companyId whose classes it loads.
 */
internal  class LoadDbClassesForCompany(private val companyId: Long) : (DbClassesDao) -> Maybe<List<DbClasses>> {
    override fun invoke(dao: DbClassesDao): Maybe<List<DbClasses>> = dao.loadForCompany(companyId)
}
