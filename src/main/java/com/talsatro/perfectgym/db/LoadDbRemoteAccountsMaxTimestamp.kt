/*
 * Singleton function object that forwards to the remote-account DAO's loadMaxTimestamp and returns
 * that Maybe untouched.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbRemoteAccountDao
import io.reactivex.Maybe

internal object LoadDbRemoteAccountsMaxTimestamp : Function1<DbRemoteAccountDao, Maybe<Long>> {
    override fun invoke(dao: DbRemoteAccountDao): Maybe<Long> = dao.loadMaxTimestamp()
}
