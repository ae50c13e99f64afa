/*
 * Returns the URL DAO's maximum timestamp for the company id given at construction.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbUrlDao
import io.reactivex.Maybe

internal class LoadDbUrlsMaxTimestamp(private val companyId: Long) : (DbUrlDao) -> Maybe<Long> {
    override fun invoke(dao: DbUrlDao): Maybe<Long> = dao.loadMaxTimestamp(companyId)
}
