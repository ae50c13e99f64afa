/*
 * Singleton function value that calls clearDeleted on the DbProductClubDao passed in.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbProductClubDao

internal object ClearDeletedDbProductsClubsLambda : (DbProductClubDao) -> Unit {
    override fun invoke(dao: DbProductClubDao) = dao.clearDeleted()
}
