/*
 * Stateless singleton that maps a product-club DAO to its loadAll result, so callers can pass it
 * as a plain function.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbProductClub
import com.talsatro.perfectgym.db.dao.DbProductClubDao
import io.reactivex.Maybe

internal object LoadDbProductsClubs : Function1<DbProductClubDao, Maybe<List<DbProductClub>>> {
    override fun invoke(dao: DbProductClubDao): Maybe<List<DbProductClub>> = dao.loadAll()
}
