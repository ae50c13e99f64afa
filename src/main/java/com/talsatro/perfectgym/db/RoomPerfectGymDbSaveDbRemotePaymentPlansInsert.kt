/*
 * Function value that inserts a captured list of payment plans through the payment plan DAO's
 * insertAll when invoked.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbPaymentPlan
import com.talsatro.perfectgym.db.dao.DbPaymentPlanDao

internal class RoomPerfectGymDbSaveDbRemotePaymentPlansInsert(
        private val list: List<DbPaymentPlan>) : (DbPaymentPlanDao) -> Unit {

    override fun invoke(dao: DbPaymentPlanDao) {
        dao.insertAll(list)
    }
}
