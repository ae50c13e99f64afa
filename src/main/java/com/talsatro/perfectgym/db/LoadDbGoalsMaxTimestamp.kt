/*
 * Forwards to the goal DAO's max-timestamp query with no added processing.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbGoalDao
import io.reactivex.Maybe

object LoadDbGoalsMaxTimestamp : (DbGoalDao) -> Maybe<Long> {
    override operator fun invoke(dao: DbGoalDao): Maybe<Long> = dao.loadMaxTimestamp()
}
