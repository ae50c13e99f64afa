/*
 * Stateless function object returning the Maybe from DbAccountDao.loadMaxTimestamp directly,
 * adding no mapping or scheduling.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbAccountDao
import io.reactivex.Maybe

internal object LoadDbAccountsMaxTimestampFunction : (DbAccountDao) -> Maybe<Long> {

    override fun invoke(dao: DbAccountDao) =
        dao.loadMaxTimestamp()
}
