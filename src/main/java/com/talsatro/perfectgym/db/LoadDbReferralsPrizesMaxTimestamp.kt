/*
 * Singleton function object that returns the referral-prize DAO's loadMaxTimestamp Maybe exactly
 * as the DAO produces it.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbReferralsPrizeDao
import io.reactivex.Maybe

internal object LoadDbReferralsPrizesMaxTimestamp : Function1<DbReferralsPrizeDao, Maybe<Long>> {
    override fun invoke(dao: DbReferralsPrizeDao): Maybe<Long> = dao.loadMaxTimestamp()
}
