/*
 * Exposes loading of every class tag, without a club filter, as a stateless function over the tag
 * DAO.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbClassesTag
import com.talsatro.perfectgym.db.dao.DbClassesTagDao

import io.reactivex.Maybe

internal object LoadDbClassesTags : (DbClassesTagDao) -> Maybe<List<DbClassesTag>> {
    override fun invoke(dao: DbClassesTagDao): Maybe<List<DbClassesTag>> = dao.loadAll()
}
