/*
 * Exposes the goal DAO's loadAll as a function value, passable as a (DbGoalDao) -> Maybe.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbGoal
import com.talsatro.perfectgym.db.dao.DbGoalDao
import io.reactivex.Maybe

object LoadDbGoals : (DbGoalDao) -> Maybe<List<DbGoal>> {
    override operator fun invoke(dao: DbGoalDao): Maybe<List<DbGoal>> = dao.loadAll()
}
