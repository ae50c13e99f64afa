/*
 * Function value that hands a captured list of products to the product DAO's insertAll when
 * invoked.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbProduct
import com.talsatro.perfectgym.db.dao.DbProductDao

internal class RoomPerfectGymDbSaveDbProductsInsert(private val list: List<DbProduct>) : (DbProductDao) -> Unit {

    override fun invoke(productDao: DbProductDao) {
        productDao.insertAll(list)
    }
}
