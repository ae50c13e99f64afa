/*
 * Stateless singleton that, given the product DAO, returns its loadAll result as a Maybe list.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbProduct
import com.talsatro.perfectgym.db.dao.DbProductDao

import io.reactivex.Maybe

internal object RoomPerfectGymDbLoadDbProducts : (DbProductDao) -> Maybe<List<DbProduct>> {
    override fun invoke(dao: DbProductDao): Maybe<List<DbProduct>> = dao.loadAll()
}
