/*
 * Loads available products with their categories for a single club; the club id is fixed when the
 * object is built, so invoke needs only the DAO.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.AvailableProduct
import com.talsatro.perfectgym.db.dao.DbProductDao
import io.reactivex.Maybe

internal class LoadDbAvailableProductsFunction(
    private val clubId: Long
) : (DbProductDao) -> Maybe<List<AvailableProduct>> {

    override fun invoke(dao: DbProductDao) =
        dao.loadAvailableProductsWithCategories(clubId)
}
