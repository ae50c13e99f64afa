/*
 * Function value that, when invoked, passes the reminder captured at construction to the DAO's
 * deleteReminder.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbClassReminder
import com.talsatro.perfectgym.db.dao.DbClassReminderDao

internal class DeleteDbClassReminderLambda(private val reminder: DbClassReminder) : (DbClassReminderDao) -> Unit {
    override fun invoke(dao: DbClassReminderDao) = dao.deleteReminder(reminder)
}
