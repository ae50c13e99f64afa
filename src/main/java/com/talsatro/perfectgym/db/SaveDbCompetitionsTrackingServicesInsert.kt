/*
 * Captures competition tracking services; when invoked with the matching DAO it passes the whole
 * captured list to one insertAll call.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbCompetitionTrackingService
import com.talsatro.perfectgym.db.dao.DbCompetitionTrackingServiceDao

internal class SaveDbCompetitionsTrackingServicesInsert(
  private val list: List<DbCompetitionTrackingService>,
) : (DbCompetitionTrackingServiceDao) -> Unit {

  override fun invoke(dao: DbCompetitionTrackingServiceDao) {
    dao.insertAll(list)
  }
}
