/*
 * Forwards the stored company id to the trainer skill DAO's maximum-timestamp query and returns
 * that Maybe unchanged.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbTrainerSkillDao
import io.reactivex.Maybe

internal class LoadDbTrainersSkillsMaxTimestamp(private val companyId: Long) : (DbTrainerSkillDao) -> Maybe<Long> {
    override fun invoke(dao: DbTrainerSkillDao): Maybe<Long> = dao.loadMaxTimestamp(companyId)
}
