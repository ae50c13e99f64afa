/*
 * Unlike the opening-hours lookups, this singleton takes no company id and calls the DAO's
 * parameterless loadMaxTimestamp.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbPaymentPlanDao

import io.reactivex.Maybe

internal object RoomPerfectGymDbLoadDbPaymentPlansMaxTimestamp : (DbPaymentPlanDao) -> Maybe<Long> {
    override fun invoke(dao: DbPaymentPlanDao): Maybe<Long> = dao.loadMaxTimestamp()
}
