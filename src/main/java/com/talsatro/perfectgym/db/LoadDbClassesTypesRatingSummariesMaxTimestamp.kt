/*
 * Exposes the rating-summary DAO's unfiltered maximum-timestamp query as a stateless function
 * returning the DAO's Maybe.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbClassesTypesRatingSummaryDao

import io.reactivex.Maybe

internal object LoadDbClassesTypesRatingSummariesMaxTimestamp : (DbClassesTypesRatingSummaryDao) -> Maybe<Long> {
    override fun invoke(dao: DbClassesTypesRatingSummaryDao): Maybe<Long> = dao.loadMaxTimestamp()
}
