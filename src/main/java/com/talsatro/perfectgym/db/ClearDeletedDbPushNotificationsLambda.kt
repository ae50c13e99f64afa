/*
 * Singleton function value that calls clearDeleted on the DbPushNotificationDao it is given.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbPushNotificationDao

internal object ClearDeletedDbPushNotificationsLambda : (DbPushNotificationDao) -> Unit {
    override fun invoke(dao: DbPushNotificationDao) = dao.clearDeleted()
}
