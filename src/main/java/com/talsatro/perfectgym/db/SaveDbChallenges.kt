/*
 * Captures challenges and passes them to the challenge DAO's insertAll on invoke.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbChallenge
import com.talsatro.perfectgym.db.dao.DbChallengeDao

internal class SaveDbChallenges(private val list: List<DbChallenge>) : (DbChallengeDao) -> Unit by { it.insertAll(list) }
