/*
 * Holds a company id and asks the trainer-club DAO for the maximum timestamp scoped to that id.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbTrainerClubDao
import io.reactivex.Maybe

internal class LoadDbTrainersClubsMaxTimestamp(private val companyId: Long) : (DbTrainerClubDao) -> Maybe<Long> {
    override fun invoke(dao: DbTrainerClubDao): Maybe<Long> = dao.loadMaxTimestamp(companyId)
}
