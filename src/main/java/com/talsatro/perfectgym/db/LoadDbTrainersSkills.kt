/*
 * Stateless singleton that returns every trainer skill the skill DAO's loadAll gives, with no
 * company filter applied.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbTrainerSkill
import com.talsatro.perfectgym.db.dao.DbTrainerSkillDao
import io.reactivex.Maybe

internal object LoadDbTrainersSkills : (DbTrainerSkillDao) -> Maybe<List<DbTrainerSkill>> {
    override fun invoke(dao: DbTrainerSkillDao): Maybe<List<DbTrainerSkill>> = dao.loadAll()
}
