/*
 * Exposes loading of every class-type tag as a stateless function over the type-tag DAO's loadAll
 * query.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbClassesTypeTag
import com.talsatro.perfectgym.db.dao.DbClassesTypeTagDao

import io.reactivex.Maybe

internal object LoadDbClassesTypesTags : (DbClassesTypeTagDao) -> Maybe<List<DbClassesTypeTag>> {
    override fun invoke(dao: DbClassesTypeTagDao): Maybe<List<DbClassesTypeTag>> = dao.loadAll()
}
