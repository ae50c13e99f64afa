/*
 * Captures trainer-club rows and inserts them all with the DAO's insertAll once
 * saveDbTrainersClubs invokes it.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbTrainerClub
import com.talsatro.perfectgym.db.dao.DbTrainerClubDao

internal class SaveDbTrainersClubsAction(
    private val list: List<DbTrainerClub>
) : (DbTrainerClubDao) -> Unit {

    override fun invoke(dao: DbTrainerClubDao) {
        dao.insertAll(list)
    }
}
