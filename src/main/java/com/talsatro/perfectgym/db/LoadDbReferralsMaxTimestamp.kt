/*
 * Singleton function that returns the referral DAO's loadMaxTimestamp Maybe, with no filtering or
 * mapping of its own.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbReferralDao
import io.reactivex.Maybe

internal object LoadDbReferralsMaxTimestamp : Function1<DbReferralDao, Maybe<Long>> {
    override fun invoke(dao: DbReferralDao): Maybe<Long> = dao.loadMaxTimestamp()
}
