/*
 * Exposes loading of every class type, with no club filter, as a stateless function over the type
 * DAO.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbClassesType
import com.talsatro.perfectgym.db.dao.DbClassesTypeDao

import io.reactivex.Maybe

internal object LoadDbClassesTypes : (DbClassesTypeDao) -> Maybe<List<DbClassesType>> {
    override fun invoke(dao: DbClassesTypeDao): Maybe<List<DbClassesType>> = dao.loadAll()
}
