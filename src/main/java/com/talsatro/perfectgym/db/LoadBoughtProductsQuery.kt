/*
 * Binds an instant to the DAO call for bought products and delays the call until a
 * DbAccountProductDao is passed in.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.BoughtProduct
import com.talsatro.perfectgym.db.dao.DbAccountProductDao
import io.reactivex.Maybe
import org.threeten.bp.Instant

/**
 * The time is fixed when the object is built, so reusing one instance keeps querying that same
 * instant.
 */
class LoadBoughtProductsQuery(private val currentTime: Instant) : (DbAccountProductDao) -> Maybe<List<BoughtProduct>> {
    override fun invoke(dao: DbAccountProductDao): Maybe<List<BoughtProduct>> {
        return dao.loadBoughtProducts(currentTime)
    }
}
