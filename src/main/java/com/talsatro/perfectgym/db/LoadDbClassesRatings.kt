/*
 * Exposes loading of all class ratings as a stateless function over the rating DAO's loadAll
 * query.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbClassesRating
import com.talsatro.perfectgym.db.dao.DbClassesRatingDao

import io.reactivex.Maybe

internal object LoadDbClassesRatings : (DbClassesRatingDao) -> Maybe<List<DbClassesRating>> {
    override fun invoke(dao: DbClassesRatingDao): Maybe<List<DbClassesRating>> = dao.loadAll()
}
