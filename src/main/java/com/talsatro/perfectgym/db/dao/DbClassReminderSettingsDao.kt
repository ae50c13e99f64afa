/*
 * Keeps the class reminder dialog setting as a single row. Insert replaces a row with the same
 * key, and load reads whichever row comes first.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.DbClassReminderDialogSettings
import io.reactivex.Maybe

/**
 * Room access to the class reminder dialog setting (table class_reminder_dialog_settings).
 */
@Dao
interface DbClassReminderSettingsDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(settings: DbClassReminderDialogSettings)

    /**
     * If no row has been saved yet, the Maybe completes empty, and callers must supply their own
     * default.
     */
    @Query("SELECT * FROM class_reminder_dialog_settings LIMIT 1")
    fun load(): Maybe<DbClassReminderDialogSettings>
}
