/*
 * Captures challenge progress records and forwards them to the progress DAO's insertAll on invoke.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbChallengeProgress
import com.talsatro.perfectgym.db.dao.DbChallengeProgressDao

internal class SaveDbChallengesProgresses(private val list: List<DbChallengeProgress>) : (DbChallengeProgressDao) -> Unit by { it.insertAll(list) }
