/*
 * Stateless function object that forwards to DbAccountDao.loadAll and returns its Maybe of account
 * rows as is.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbAccount
import com.talsatro.perfectgym.db.dao.DbAccountDao
import io.reactivex.Maybe

internal object LoadDbAccountsFunction : (DbAccountDao) -> Maybe<List<DbAccount>> {

    override fun invoke(dao: DbAccountDao) =
        dao.loadAll()
}
