/*
 * Exposes the class-tag DAO's maximum-timestamp query as a stateless function returning the DAO's
 * Maybe.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbClassesTagDao

import io.reactivex.Maybe

internal object LoadDbClassesTagMaxTimestamp : (DbClassesTagDao) -> Maybe<Long> {
    override fun invoke(dao: DbClassesTagDao): Maybe<Long> = dao.loadMaxTimestamp()
}
