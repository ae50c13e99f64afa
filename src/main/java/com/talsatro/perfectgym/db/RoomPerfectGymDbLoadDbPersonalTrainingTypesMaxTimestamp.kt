/*
 * Captures a company id and, when invoked with the training type DAO, returns loadMaxTimestamp for
 * that id as a Maybe.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbPersonalTrainingTypeDao

import io.reactivex.Maybe

internal class RoomPerfectGymDbLoadDbPersonalTrainingTypesMaxTimestamp(private val companyId: Long) : (DbPersonalTrainingTypeDao) -> Maybe<Long> {
    override fun invoke(dao: DbPersonalTrainingTypeDao): Maybe<Long> = dao.loadMaxTimestamp(companyId)
}
