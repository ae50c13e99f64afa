/*
 * Queries the type DAO for the maximum timestamp scoped to the companyId captured at construction,
 * returning its Maybe unchanged.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbClassesTypeDao

import io.reactivex.Maybe

internal class LoadDbClassesTypesMaxTimestamp(private val companyId: Long) : (DbClassesTypeDao) -> Maybe<Long> {
    override fun invoke(dao: DbClassesTypeDao): Maybe<Long> {
        return dao.loadMaxTimestamp(companyId)
    }
}
