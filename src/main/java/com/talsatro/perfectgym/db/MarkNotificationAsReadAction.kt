/*
 * Function object that asks the DAO to mark the notification with the captured id as read.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbPushNotificationDao

internal class MarkNotificationAsReadAction(private val id: Long) : (DbPushNotificationDao) -> Unit by { it.markAsRead(id) }
