/*
 * Function value that inserts a captured list of push notifications through their DAO's insertAll
 * when invoked.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbPushNotification
import com.talsatro.perfectgym.db.dao.DbPushNotificationDao

internal class RoomPerfectGymDbSaveDbPushNotificationsInsert(private val list: List<DbPushNotification>) : (DbPushNotificationDao) -> Unit {

    override fun invoke(dao: DbPushNotificationDao) {
        dao.insertAll(list)
    }
}
