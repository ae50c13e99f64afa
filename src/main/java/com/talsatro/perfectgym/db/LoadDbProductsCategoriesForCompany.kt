/*
 * Function of the DAO that loads product categories for one company; the company id is fixed when
 * the instance is built, so each company needs its own instance.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbProductCategory
import com.talsatro.perfectgym.db.dao.DbProductCategoryDao
import io.reactivex.Maybe

internal class LoadDbProductsCategoriesForCompany(private val companyId: Long) : Function1<DbProductCategoryDao, Maybe<List<DbProductCategory>>> {
    override fun invoke(dao: DbProductCategoryDao): Maybe<List<DbProductCategory>> = dao.load(companyId)
}
