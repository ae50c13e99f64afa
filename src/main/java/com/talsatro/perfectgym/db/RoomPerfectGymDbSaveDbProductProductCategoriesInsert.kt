/*
 * Function value that inserts a captured list of product-to-category link rows through their DAO's
 * insertAll when invoked.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbProductProductCategory
import com.talsatro.perfectgym.db.dao.DbProductProductCategoryDao

internal class RoomPerfectGymDbSaveDbProductProductCategoriesInsert(
        private val list: List<DbProductProductCategory>) : (DbProductProductCategoryDao) -> Unit {

    override fun invoke(dao: DbProductProductCategoryDao) {
        dao.insertAll(list)
    }
}
