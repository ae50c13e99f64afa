/*
 * Function value that hands a captured list of referral rules to the rules DAO's insertAll when
 * invoked.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbReferralsRule
import com.talsatro.perfectgym.db.dao.DbReferralsRuleDao

internal class RoomPerfectGymDbSaveDbReferralsRulesInsert(private val list: List<DbReferralsRule>) : (DbReferralsRuleDao) -> Unit {

    override fun invoke(dbReferralsRulesDao: DbReferralsRuleDao) {
        dbReferralsRulesDao.insertAll(list)
    }
}
