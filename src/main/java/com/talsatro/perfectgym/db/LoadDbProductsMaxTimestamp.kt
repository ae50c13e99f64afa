/*
 * Singleton function that calls the product DAO's loadMaxTimestamp and returns that Maybe as is.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbProductDao
import io.reactivex.Maybe

internal object LoadDbProductsMaxTimestamp : Function1<DbProductDao, Maybe<Long>> {
    override fun invoke(dao: DbProductDao): Maybe<Long> = dao.loadMaxTimestamp()
}
