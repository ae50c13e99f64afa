/*
 * Singleton function value that calls clearDeleted on the given DbRemoteAccountDao.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbRemoteAccountDao

internal object ClearDeletedDbRemoteAccountsLambda : (DbRemoteAccountDao) -> Unit {
    override fun invoke(dao: DbRemoteAccountDao) = dao.clearDeleted()
}
