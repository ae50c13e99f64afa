/*
 * Stateless singleton typed as a function from DbRemoteAccountContractDao to a Maybe list, whose
 * invoke only delegates to the DAO's loadAll.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbRemoteAccountContract
import com.talsatro.perfectgym.db.dao.DbRemoteAccountContractDao
import io.reactivex.Maybe

internal object LoadDbRemoteAccountContracts : Function1<DbRemoteAccountContractDao, Maybe<List<DbRemoteAccountContract>>> {
    override fun invoke(dao: DbRemoteAccountContractDao): Maybe<List<DbRemoteAccountContract>> = dao.loadAll()
}
