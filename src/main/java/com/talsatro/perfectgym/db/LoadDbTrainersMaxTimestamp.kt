/*
 * Returns the trainer DAO's maximum timestamp for the company id fixed when the instance was
 * built.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbTrainerDao
import io.reactivex.Maybe

internal class LoadDbTrainersMaxTimestamp(private val companyId: Long) : (DbTrainerDao) -> Maybe<Long> {
    override fun invoke(dao: DbTrainerDao): Maybe<Long> = dao.loadMaxTimestamp(companyId)
}
