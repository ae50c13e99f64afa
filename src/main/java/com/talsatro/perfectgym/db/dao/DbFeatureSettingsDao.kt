/*
 * Stores which features each company offers, synced in batches.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.DbFeatureSetting
import io.reactivex.Maybe

/**
 * Room access to the features each company offers (table feature_setting).
 */
@Dao
interface DbFeatureSettingsDao {
    /**
     * A setting already stored under the same primary key is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<DbFeatureSetting>)

    /**
     * Returns every row; this table has no isDeleted filter.
     */
    @Query("SELECT * FROM feature_setting")
    fun loadAll(): Maybe<List<DbFeatureSetting>>

    /**
     * The result is NULL on an empty table, for example right after clear.
     */
    @Query("SELECT MAX(timestamp) FROM feature_setting")
    fun loadMaxTimestamp(): Maybe<Long>

    /**
     * Removes every feature setting.
     */
    @Query("DELETE FROM feature_setting")
    fun clear()
}
