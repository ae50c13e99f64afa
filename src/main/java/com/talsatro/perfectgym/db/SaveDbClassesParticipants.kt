/*
 * Captures classes participants and forwards them to the participants DAO's insertAll on invoke.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbClassesParticipant
import com.talsatro.perfectgym.db.dao.DbClassesParticipantsDao

internal class SaveDbClassesParticipants(private val list: List<DbClassesParticipant>) : (DbClassesParticipantsDao) -> Unit by { it.insertAll(list) }
