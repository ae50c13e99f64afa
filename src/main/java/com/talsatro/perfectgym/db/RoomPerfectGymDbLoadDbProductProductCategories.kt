/*
 * Singleton function over the product product category DAO: invoking it with the DAO returns
 * loadAll's Maybe list with no filtering or mapping applied.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbProductProductCategory
import com.talsatro.perfectgym.db.dao.DbProductProductCategoryDao

import io.reactivex.Maybe

internal object RoomPerfectGymDbLoadDbProductProductCategories : (DbProductProductCategoryDao) -> Maybe<List<DbProductProductCategory>> {
    override fun invoke(dao: DbProductProductCategoryDao): Maybe<List<DbProductProductCategory>> = dao.loadAll()
}
