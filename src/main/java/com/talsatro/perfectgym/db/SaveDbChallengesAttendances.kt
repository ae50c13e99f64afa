/*
 * Captures challenge attendances and forwards them to the attendance DAO's insertAll on invoke.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbChallengeAttendance
import com.talsatro.perfectgym.db.dao.DbChallengeAttendanceDao

internal class SaveDbChallengesAttendances(private val list: List<DbChallengeAttendance>) : (DbChallengeAttendanceDao) -> Unit by { it.insertAll(list) }
