/*
 * Function value that inserts a captured list of product-club rows through the product-club DAO's
 * insertAll when invoked.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbProductClub
import com.talsatro.perfectgym.db.dao.DbProductClubDao

internal class RoomPerfectGymDbSaveDbProductsClubsInsert(
        private val list: List<DbProductClub>) : (DbProductClubDao) -> Unit {

    override fun invoke(productClubDao: DbProductClubDao) {
        productClubDao.insertAll(list)
    }
}
