/*
 * Captures competition attendances; invoking it with the attendance DAO forwards the entire
 * captured list to a single insertAll call.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbCompetitionAttendance
import com.talsatro.perfectgym.db.dao.DbCompetitionAttendanceDao

internal class SaveDbCompetitionsAttendancesInsert(
  private val list: List<DbCompetitionAttendance>,
) : (DbCompetitionAttendanceDao) -> Unit {

  override fun invoke(dao: DbCompetitionAttendanceDao) {
    dao.insertAll(list)
  }
}
