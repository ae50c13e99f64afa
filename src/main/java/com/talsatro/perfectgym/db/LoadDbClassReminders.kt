/*
 * Exposes loading of every stored class reminder as a stateless function over the reminder DAO's
 * loadAll query.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbClassReminder
import com.talsatro.perfectgym.db.dao.DbClassReminderDao

import io.reactivex.Maybe

internal object LoadDbClassReminders : (DbClassReminderDao) -> Maybe<List<DbClassReminder>> {
    override fun invoke(dao: DbClassReminderDao): Maybe<List<DbClassReminder>> = dao.loadAll()
}
