/*
 * Singleton function value that calls clearDeleted on the given DbReferralsPrizeDao.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbReferralsPrizeDao

internal object ClearDeletedDbReferralsPrizesLambda : (DbReferralsPrizeDao) -> Unit {
    override fun invoke(dao: DbReferralsPrizeDao) = dao.clearDeleted()
}
