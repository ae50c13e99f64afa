/*
 * Holds a list of account notification settings and hands it to the DAO's insert when invoked with
 * that DAO.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbAccountNotificationsSettings
import com.talsatro.perfectgym.db.dao.DbAccountNotificationsSettingsDao

internal class SaveDbAccountNotificationsSettings(private val list: List<DbAccountNotificationsSettings>) : (DbAccountNotificationsSettingsDao) -> Unit by { it.insert(list) }
