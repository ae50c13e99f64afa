/*
 * Singleton function object that, given the category DAO, returns its loadMaxTimestamp result
 * unchanged as a Maybe.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbProductCategoryDao
import io.reactivex.Maybe

internal object LoadDbProductsCategoriesMaxTimestamp : Function1<DbProductCategoryDao, Maybe<Long>> {
    override fun invoke(dao: DbProductCategoryDao): Maybe<Long> = dao.loadMaxTimestamp()
}
