/*
 * Captures one class reminder and passes it to the reminder DAO's insert on invoke.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbClassReminder
import com.talsatro.perfectgym.db.dao.DbClassReminderDao

internal class SaveDbClassReminder(private val reminder: DbClassReminder) : (DbClassReminderDao) -> Unit by { it.insert(reminder) }
