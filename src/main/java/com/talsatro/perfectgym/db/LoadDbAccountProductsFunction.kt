/*
 * Stateless function object that passes a DbAccountProductDao to its loadAll query and returns
 * that Maybe unchanged.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbAccountProduct
import com.talsatro.perfectgym.db.dao.DbAccountProductDao
import io.reactivex.Maybe

internal object LoadDbAccountProductsFunction : (DbAccountProductDao) -> Maybe<List<DbAccountProduct>> {

    override fun invoke(dao: DbAccountProductDao) =
        dao.loadAll()
}
