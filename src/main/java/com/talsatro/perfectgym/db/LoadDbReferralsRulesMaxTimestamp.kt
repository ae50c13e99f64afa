/*
 * Singleton function object that returns the referral-rule DAO's loadMaxTimestamp Maybe exactly as
 * the DAO produces it.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbReferralsRuleDao
import io.reactivex.Maybe

internal object LoadDbReferralsRulesMaxTimestamp : Function1<DbReferralsRuleDao, Maybe<Long>> {
    override fun invoke(dao: DbReferralsRuleDao): Maybe<Long> = dao.loadMaxTimestamp()
}
