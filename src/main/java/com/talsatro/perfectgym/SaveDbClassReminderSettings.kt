/*
 * Hands the given class reminder dialog settings to saveDbClassReminderSettings and returns its
 * Completable, without validating them here.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.DbClassReminderDialogSettings
import com.talsatro.perfectgym.db.PerfectGymDb

import io.reactivex.Completable

class SaveDbClassReminderSettings(private val db: PerfectGymDb) : (DbClassReminderDialogSettings) -> Completable {

    override fun invoke(settings: DbClassReminderDialogSettings): Completable = db.saveDbClassReminderSettings(settings)
}
