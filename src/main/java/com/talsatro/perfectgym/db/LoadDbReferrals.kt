/*
 * Singleton function that returns the referral DAO's loadAll Maybe unchanged, usable wherever a
 * function of the DAO is expected.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbReferral
import com.talsatro.perfectgym.db.dao.DbReferralDao
import io.reactivex.Maybe

internal object LoadDbReferrals : Function1<DbReferralDao, Maybe<List<DbReferral>>> {
    override fun invoke(dao: DbReferralDao): Maybe<List<DbReferral>> = dao.loadAll()
}
