/*
 * Exposes the type-tag DAO's unfiltered maximum-timestamp query as a stateless function returning
 * the DAO's Maybe.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbClassesTypeTagDao

import io.reactivex.Maybe

internal object LoadDbClassesTypeTagMaxTimestamp : (DbClassesTypeTagDao) -> Maybe<Long> {
    override fun invoke(dao: DbClassesTypeTagDao): Maybe<Long> = dao.loadMaxTimestamp()
}
