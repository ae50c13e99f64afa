/*
 * Function object that calls markAllAsRead on the push notification DAO.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbPushNotificationDao

internal object MarkAllNotificationsAsReadAction : (DbPushNotificationDao) -> Unit by { it.markAllAsRead() }
