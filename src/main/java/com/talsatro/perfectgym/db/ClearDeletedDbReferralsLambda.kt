/*
 * Singleton function value calling clearDeleted on the given DbReferralDao.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbReferralDao

internal object ClearDeletedDbReferralsLambda : (DbReferralDao) -> Unit {
    override fun invoke(dao: DbReferralDao) = dao.clearDeleted()
}
