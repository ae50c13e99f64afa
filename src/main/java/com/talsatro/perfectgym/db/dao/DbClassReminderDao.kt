/*
 * Stores local class reminders. It has no soft-delete flag or clear, so rows leave only through
 * deleteReminder.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.DbClassReminder
import io.reactivex.Maybe

/**
 * Room access to the reminders set for classes (table class_reminder).
 */
@Dao
interface DbClassReminderDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(reminder: DbClassReminder)

    @Query("SELECT * FROM class_reminder")
    fun loadAll(): Maybe<List<DbClassReminder>>

    @Delete
    fun deleteReminder(reminder: DbClassReminder)
}
