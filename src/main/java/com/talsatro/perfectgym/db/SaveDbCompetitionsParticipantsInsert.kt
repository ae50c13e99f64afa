/*
 * Captures competition participants; when invoked with the participant DAO it forwards the whole
 * captured list to insertAll in one call.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbCompetitionParticipant
import com.talsatro.perfectgym.db.dao.DbCompetitionParticipantDao

internal class SaveDbCompetitionsParticipantsInsert(
  private val list: List<DbCompetitionParticipant>,
) : (DbCompetitionParticipantDao) -> Unit {

  override fun invoke(dao: DbCompetitionParticipantDao) {
    dao.insertAll(list)
  }
}
