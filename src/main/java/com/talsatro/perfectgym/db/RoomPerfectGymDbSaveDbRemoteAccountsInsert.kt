/*
 * Insert action that holds its parent saver rather than a list and, when invoked, inserts the
 * parent's remoteAccounts through the DAO's insertAll.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbRemoteAccountDao

internal class RoomPerfectGymDbSaveDbRemoteAccountsInsert(private val parent: RoomPerfectGymDbSaveDbRemoteAccounts)
    : (DbRemoteAccountDao) -> Unit {

    override fun invoke(remoteAccountDao: DbRemoteAccountDao) {
        remoteAccountDao.insertAll(parent.remoteAccounts)
    }
}
