/*
 * Singleton function value that calls clearDeleted on the given DbReferralsRuleDao.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbReferralsRuleDao

internal object ClearDeletedDbReferralsRulesLambda : (DbReferralsRuleDao) -> Unit {
    override fun invoke(dao: DbReferralsRuleDao) = dao.clearDeleted()
}
