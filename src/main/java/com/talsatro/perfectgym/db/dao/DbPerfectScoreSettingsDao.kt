/*
 * Stores a single settings row for the perfect score screen and reads it back.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.DbPerfectScoreSettings
import io.reactivex.Maybe

/**
 * Room access to the perfect score screen settings (table perfect_score_settings).
 */
@Dao
interface DbPerfectScoreSettingsDao {
    /**
     * REPLACE overwrites the stored row only when the primary key matches. Otherwise another row
     * is added.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(settings: DbPerfectScoreSettings)

    /**
     * With more than one row, LIMIT 1 without ORDER BY picks an unspecified one.
     */
    @Query("SELECT * FROM perfect_score_settings LIMIT 1")
    fun load(): Maybe<DbPerfectScoreSettings>
}
