/*
 * Captures remote account contract rows at construction and, when invoked with the contract DAO,
 * inserts the whole list through one insertAll call.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbRemoteAccountContract
import com.talsatro.perfectgym.db.dao.DbRemoteAccountContractDao

internal class RoomPerfectGymDbSaveDbRemoteAccountContractsInsert(
        private val list: List<DbRemoteAccountContract>) : (DbRemoteAccountContractDao) -> Unit {

    override fun invoke(remoteAccountContractDao: DbRemoteAccountContractDao) {
        remoteAccountContractDao.insertAll(list)
    }
}
