/*
 * Function object returning the trainer-club DAO's unfiltered loadAll result, unlike the
 * club-scoped variant that is built with a club id.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbTrainerClub
import com.talsatro.perfectgym.db.dao.DbTrainerClubDao
import io.reactivex.Maybe

internal object LoadDbTrainersClubs : (DbTrainerClubDao) -> Maybe<List<DbTrainerClub>> {
    override fun invoke(dao: DbTrainerClubDao): Maybe<List<DbTrainerClub>> = dao.loadAll()
}
