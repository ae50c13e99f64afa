/*
 * Stateless function object returning the Maybe from the account-product DAO's loadMaxTimestamp
 * query, with no transformation.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbAccountProductDao
import io.reactivex.Maybe

internal object LoadDbAccountProductsMaxTimestampFunction : (DbAccountProductDao) -> Maybe<Long> {

    override fun invoke(dao: DbAccountProductDao) =
        dao.loadMaxTimestamp()
}
