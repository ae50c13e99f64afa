/*
 * Company-scoped counterpart of the product product category loader: the constructor fixes the
 * company id, and each invoke passes it to the DAO's load, returning that Maybe list.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbProductProductCategory
import com.talsatro.perfectgym.db.dao.DbProductProductCategoryDao

import io.reactivex.Maybe

internal class RoomPerfectGymDbLoadDbProductProductCategoriesForCompany(private val companyId: Long) : (DbProductProductCategoryDao) -> Maybe<List<DbProductProductCategory>> {
    override fun invoke(dao: DbProductProductCategoryDao): Maybe<List<DbProductProductCategory>> = dao.load(companyId)
}
