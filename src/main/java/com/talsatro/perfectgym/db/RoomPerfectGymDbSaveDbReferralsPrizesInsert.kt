/*
 * Function value that inserts a captured list of referral prizes through the prize DAO's insertAll
 * when invoked.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbReferralsPrize
import com.talsatro.perfectgym.db.dao.DbReferralsPrizeDao

internal class RoomPerfectGymDbSaveDbReferralsPrizesInsert(private val list: List<DbReferralsPrize>) : (DbReferralsPrizeDao) -> Unit {

    override fun invoke(dbReferralsPrizeDao: DbReferralsPrizeDao) {
        dbReferralsPrizeDao.insertAll(list)
    }
}
