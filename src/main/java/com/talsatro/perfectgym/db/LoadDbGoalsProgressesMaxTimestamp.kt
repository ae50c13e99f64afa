/*
 * Singleton function forwarding to the goal-progress DAO's max-timestamp query unchanged.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbGoalProgressDao
import io.reactivex.Maybe

object LoadDbGoalsProgressesMaxTimestamp : (DbGoalProgressDao) -> Maybe<Long> {
    override operator fun invoke(dao: DbGoalProgressDao): Maybe<Long> = dao.loadMaxTimestamp()
}
