/*
 * Exposes loading of all class-type rating summaries as a stateless function over the summary DAO;
 * callers receive the DAO's Maybe list as is.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbClassesTypesRatingSummary
import com.talsatro.perfectgym.db.dao.DbClassesTypesRatingSummaryDao

import io.reactivex.Maybe

internal object LoadDbClassesTypesRatingSummaries : (DbClassesTypesRatingSummaryDao) -> Maybe<List<DbClassesTypesRatingSummary>> {
    override fun invoke(dao: DbClassesTypesRatingSummaryDao): Maybe<List<DbClassesTypesRatingSummary>> = dao.loadAll()
}
