/*
 * Wraps class-type rating summaries as a DAO callback: invoking it with the summary DAO passes the
 * full captured list to insertAll.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbClassesTypesRatingSummary
import com.talsatro.perfectgym.db.dao.DbClassesTypesRatingSummaryDao

internal class SaveDbClassesTypesRatingSummariesInsert(
  private val list: List<DbClassesTypesRatingSummary>,
) : (DbClassesTypesRatingSummaryDao) -> Unit {

  override fun invoke(dao: DbClassesTypesRatingSummaryDao) {
    dao.insertAll(list)
  }
}
