/*
 * Captures challenge tracking service records and forwards them to their DAO's insertAll on
 * invoke.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbChallengeTrackingService
import com.talsatro.perfectgym.db.dao.DbChallengeTrackingServiceDao

internal class SaveDbChallengesTrackingServices(private val list: List<DbChallengeTrackingService>) : (DbChallengeTrackingServiceDao) -> Unit by { it.insertAll(list) }
