/*
 * Stores a single setting row for the rate-the-app dialog and reads it back.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.DbRateAppDialogSettings
import io.reactivex.Maybe

/**
 * Room access to the rate-the-app dialog setting (table rate_app_dialog_settings).
 */
@Dao
interface DbRateAppDialogSettingsDao {
    /**
     * REPLACE overwrites the stored row only when the primary key matches. Otherwise a second row
     * is added.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(settings: DbRateAppDialogSettings)

    /**
     * If several rows exist, LIMIT 1 without ORDER BY returns an unspecified one.
     */
    @Query("SELECT * FROM rate_app_dialog_settings LIMIT 1")
    fun load(): Maybe<DbRateAppDialogSettings>
}
