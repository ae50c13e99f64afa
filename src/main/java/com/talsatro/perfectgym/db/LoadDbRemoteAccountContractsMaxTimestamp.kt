/*
 * Singleton function object that forwards to the remote-account-contract DAO's loadMaxTimestamp
 * and returns that Maybe untouched.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbRemoteAccountContractDao
import io.reactivex.Maybe

internal object LoadDbRemoteAccountContractsMaxTimestamp : Function1<DbRemoteAccountContractDao, Maybe<Long>> {
    override fun invoke(dao: DbRemoteAccountContractDao): Maybe<Long> = dao.loadMaxTimestamp()
}
