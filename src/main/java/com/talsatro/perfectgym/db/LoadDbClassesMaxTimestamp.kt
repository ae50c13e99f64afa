/*
 * Queries the classes DAO for the maximum timestamp scoped to the companyId fixed at construction.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbClassesDao

import io.reactivex.Maybe

internal class LoadDbClassesMaxTimestamp(private val companyId: Long) : (DbClassesDao) -> Maybe<Long> {
    override fun invoke(dao: DbClassesDao): Maybe<Long> = dao.loadMaxTimestamp(companyId)
}
