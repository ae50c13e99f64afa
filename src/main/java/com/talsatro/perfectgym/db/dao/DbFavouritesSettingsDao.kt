/*
 * Stores a single settings row for the favourites filter and reads it back.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.DbFavouritesSettings
import io.reactivex.Maybe

/**
 * Room access to the favourites filter settings (table favourites_settings).
 */
@Dao
interface DbFavouritesSettingsDao {
    /**
     * REPLACE overwrites the stored row only when the primary key matches. Otherwise a second row
     * is added.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(settings: DbFavouritesSettings)

    /**
     * With several rows, which one LIMIT 1 picks is unspecified because there is no ORDER BY.
     */
    @Query("SELECT * FROM favourites_settings LIMIT 1")
    fun load(): Maybe<DbFavouritesSettings>
}
