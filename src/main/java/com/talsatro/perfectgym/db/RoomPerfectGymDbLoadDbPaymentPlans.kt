/*
 * Stateless singleton function that takes the payment plan DAO and hands back its loadAll result
 * as the Maybe list.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbPaymentPlan
import com.talsatro.perfectgym.db.dao.DbPaymentPlanDao

import io.reactivex.Maybe

internal object RoomPerfectGymDbLoadDbPaymentPlans : (DbPaymentPlanDao) -> Maybe<List<DbPaymentPlan>> {
    override fun invoke(dao: DbPaymentPlanDao): Maybe<List<DbPaymentPlan>> = dao.loadAll()
}
