/*
 * Exposes the goal-progress DAO's loadAll as a singleton function value, returning its Maybe
 * unchanged.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbGoalProgress
import com.talsatro.perfectgym.db.dao.DbGoalProgressDao
import io.reactivex.Maybe

object LoadDbGoalsProgresses : (DbGoalProgressDao) -> Maybe<List<DbGoalProgress>> {
    override operator fun invoke(dao: DbGoalProgressDao): Maybe<List<DbGoalProgress>> = dao.loadAll()
}
