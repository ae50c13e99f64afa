/*
 * Uses the product category DAO, not the product product category one, and returns its loadAll
 * Maybe list unchanged to the caller.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbProductCategory
import com.talsatro.perfectgym.db.dao.DbProductCategoryDao

import io.reactivex.Maybe

internal object RoomPerfectGymDbLoadDbProductsCategories : (DbProductCategoryDao) -> Maybe<List<DbProductCategory>> {
    override fun invoke(dao: DbProductCategoryDao): Maybe<List<DbProductCategory>> = dao.loadAll()
}
