/*
 * Function value that passes a captured list of product categories to the category DAO's insertAll
 * when invoked.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbProductCategory
import com.talsatro.perfectgym.db.dao.DbProductCategoryDao

internal class RoomPerfectGymDbSaveDbProductsCategoriesInsert(
        private val list: List<DbProductCategory>) : (DbProductCategoryDao) -> Unit {

    override fun invoke(dao: DbProductCategoryDao) {
        dao.insertAll(list)
    }
}
