/*
 * Exposes loading of the reminder dialog settings as a function over its DAO, passing the DAO's
 * Maybe back unchanged.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbClassReminderDialogSettings
import com.talsatro.perfectgym.db.dao.DbClassReminderSettingsDao

import io.reactivex.Maybe

internal object LoadDbClassReminderSettings : (DbClassReminderSettingsDao) -> Maybe<DbClassReminderDialogSettings> {
    override fun invoke(dao: DbClassReminderSettingsDao): Maybe<DbClassReminderDialogSettings> = dao.load()
}
