/*
 * Stateless singleton that, invoked with the referral-prize DAO, returns its loadAll Maybe; having
 * no fields, one instance serves every caller.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbReferralsPrize
import com.talsatro.perfectgym.db.dao.DbReferralsPrizeDao
import io.reactivex.Maybe

internal object LoadDbReferralsPrizes : Function1<DbReferralsPrizeDao, Maybe<List<DbReferralsPrize>>> {
    override fun invoke(dao: DbReferralsPrizeDao): Maybe<List<DbReferralsPrize>> = dao.loadAll()
}
