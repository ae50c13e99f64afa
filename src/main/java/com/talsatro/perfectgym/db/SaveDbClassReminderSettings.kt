/*
 * Captures class reminder dialog settings and passes them to the settings DAO's insert on invoke.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbClassReminderDialogSettings
import com.talsatro.perfectgym.db.dao.DbClassReminderSettingsDao

internal class SaveDbClassReminderSettings(private val settings: DbClassReminderDialogSettings) : (DbClassReminderSettingsDao) -> Unit by { it.insert(settings) }
