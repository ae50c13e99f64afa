/*
 * Captures trainer skills and passes the whole list to the DAO's insert in one call when invoked.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbTrainerSkill
import com.talsatro.perfectgym.db.dao.DbTrainerSkillDao

internal class SaveDbTrainersSkillsAction(
    private val skills: List<DbTrainerSkill>
) : (DbTrainerSkillDao) -> Unit {

    override fun invoke(dao: DbTrainerSkillDao) {
        dao.insert(skills)
    }
}
