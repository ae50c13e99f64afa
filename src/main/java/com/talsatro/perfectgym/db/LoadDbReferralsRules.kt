/*
 * Stateless singleton that, invoked with the referral-rule DAO, returns its loadAll Maybe; having
 * no fields, one instance serves every caller.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbReferralsRule
import com.talsatro.perfectgym.db.dao.DbReferralsRuleDao
import io.reactivex.Maybe

internal object LoadDbReferralsRules : Function1<DbReferralsRuleDao, Maybe<List<DbReferralsRule>>> {
    override fun invoke(dao: DbReferralsRuleDao): Maybe<List<DbReferralsRule>> = dao.loadAll()
}
