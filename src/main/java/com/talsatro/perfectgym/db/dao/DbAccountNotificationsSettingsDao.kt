/*
 * Stores the account's notification settings. It follows the same upsert, soft-delete filter,
 * max-timestamp and clear pattern as the other Room DAOs in this package.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.DbAccountNotificationsSettings
import io.reactivex.Maybe

/**
 * Room access to the account's notification settings (table account_notifications_settings).
 */
@Dao
interface DbAccountNotificationsSettingsDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(list: List<DbAccountNotificationsSettings>)

    /**
     * Returns a list, not a single row, so the caller must handle zero or several live settings
     * rows.
     */
    @Query("SELECT * FROM account_notifications_settings WHERE isDeleted = 0")
    fun load(): Maybe<List<DbAccountNotificationsSettings>>

    /**
     * This includes rows flagged isDeleted. With no rows at all, MAX is NULL and the Maybe
     * completes empty.
     */
    @Query("SELECT MAX(timestamp) FROM account_notifications_settings")
    fun loadMaxTimestamp(): Maybe<Long>

    @Query("DELETE FROM account_notifications_settings")
    fun clear()
}
