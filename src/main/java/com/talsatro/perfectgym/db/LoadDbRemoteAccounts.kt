/*
 * Stateless singleton typed as a function from DbRemoteAccountDao to a Maybe list, whose invoke
 * only delegates to loadAll.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbRemoteAccount
import com.talsatro.perfectgym.db.dao.DbRemoteAccountDao
import io.reactivex.Maybe

internal object LoadDbRemoteAccounts : Function1<DbRemoteAccountDao, Maybe<List<DbRemoteAccount>>> {
    override fun invoke(dao: DbRemoteAccountDao): Maybe<List<DbRemoteAccount>> = dao.loadAll()
}
