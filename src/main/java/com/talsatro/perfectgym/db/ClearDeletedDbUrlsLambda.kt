/*
 * Singleton function value calling clearDeleted on the given DbUrlDao.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbUrlDao

internal object ClearDeletedDbUrlsLambda : (DbUrlDao) -> Unit {
    override fun invoke(dao: DbUrlDao) = dao.clearDeleted()
}
