/*
 * Exposes the class-rating DAO's maximum-timestamp query as a stateless function returning the
 * DAO's Maybe.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbClassesRatingDao

import io.reactivex.Maybe

internal object LoadDbClassesRatingMaxTimestamp : (DbClassesRatingDao) -> Maybe<Long> {
    override fun invoke(dao: DbClassesRatingDao): Maybe<Long> = dao.loadMaxTimestamp()
}
