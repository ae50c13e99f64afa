/*
 * Captures challenge participants and forwards them to the participant DAO's insertAll on invoke.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbChallengeParticipant
import com.talsatro.perfectgym.db.dao.DbChallengeParticipantDao

internal class SaveDbChallengesParticipants(private val list: List<DbChallengeParticipant>) : (DbChallengeParticipantDao) -> Unit by { it.insertAll(list) }
