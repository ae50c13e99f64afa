/*
 * Exposes the classes DAO's loadAll query as a stateless function returning the DAO's Maybe list.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbClasses
import com.talsatro.perfectgym.db.dao.DbClassesDao

import io.reactivex.Maybe

internal object LoadDbClasses : (DbClassesDao) -> Maybe<List<DbClasses>> {
    override fun invoke(dao: DbClassesDao): Maybe<List<DbClasses>> = dao.loadAll()
}
