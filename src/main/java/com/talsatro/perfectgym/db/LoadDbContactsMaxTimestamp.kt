/*
 * Binds one companyId per instance and passes it to the contact DAO's max-timestamp query on each
 * invocation.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbContactDao
import io.reactivex.Maybe

class LoadDbContactsMaxTimestamp(private val companyId: Long) : (DbContactDao) -> Maybe<Long> {
    override operator fun invoke(dao: DbContactDao): Maybe<Long> = dao.loadMaxTimestamp(companyId)
}
