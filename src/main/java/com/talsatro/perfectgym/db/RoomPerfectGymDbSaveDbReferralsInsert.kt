/*
 * Function value that passes a captured list of referrals to the referral DAO's insertAll when
 * invoked.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbReferral
import com.talsatro.perfectgym.db.dao.DbReferralDao

internal class RoomPerfectGymDbSaveDbReferralsInsert(private val list: List<DbReferral>) : (DbReferralDao) -> Unit {

    override fun invoke(referralDao: DbReferralDao) {
        referralDao.insertAll(list)
    }
}
