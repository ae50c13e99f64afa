/*
 * Captures a company id and, on each call, passes it to the trainer skill DAO's load, returning
 * the skills it gives for that id.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbTrainerSkill
import com.talsatro.perfectgym.db.dao.DbTrainerSkillDao
import io.reactivex.Maybe

internal class LoadDbTrainersSkillsInCompany(private val companyId: Long) : (DbTrainerSkillDao) -> Maybe<List<DbTrainerSkill>> {
    override fun invoke(dao: DbTrainerSkillDao): Maybe<List<DbTrainerSkill>> = dao.load(companyId)
}
