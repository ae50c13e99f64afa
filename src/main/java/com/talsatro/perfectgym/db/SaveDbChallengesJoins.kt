/*
 * Captures challenge joins and forwards them to the join DAO's insertAll on invoke.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbChallengeJoin
import com.talsatro.perfectgym.db.dao.DbChallengeJoinDao

internal class SaveDbChallengesJoins(private val list: List<DbChallengeJoin>) : (DbChallengeJoinDao) -> Unit by { it.insertAll(list) }
