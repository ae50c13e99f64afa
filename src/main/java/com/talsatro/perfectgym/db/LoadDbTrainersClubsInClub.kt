/*
 * Binds one club id at construction; each call with the trainer-club DAO returns the rows its load
 * gives for that id.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbTrainerClub
import com.talsatro.perfectgym.db.dao.DbTrainerClubDao
import io.reactivex.Maybe

internal class LoadDbTrainersClubsInClub(private val clubId: Long) : (DbTrainerClubDao) -> Maybe<List<DbTrainerClub>> {
    override fun invoke(dao: DbTrainerClubDao): Maybe<List<DbTrainerClub>> = dao.load(clubId)
}
