/*
 * Singleton function value that calls clearDeleted on the given DbRemoteAccountContractDao; it
 * holds no state.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbRemoteAccountContractDao

internal object ClearDeletedDbRemoteAccountContractsLambda : (DbRemoteAccountContractDao) -> Unit {
    override fun invoke(dao: DbRemoteAccountContractDao) = dao.clearDeleted()
}
