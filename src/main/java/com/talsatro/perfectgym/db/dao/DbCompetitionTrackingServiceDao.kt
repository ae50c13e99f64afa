/*
 * Stores which tracking services each competition accepts. Rows are synced in batches, read back
 * without soft-deleted ones, and wiped by clear.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.DbCompetitionTrackingService
import io.reactivex.Maybe

/**
 * Room access to the tracking services each competition accepts (table competition_tracking_service).
 */
@Dao
interface DbCompetitionTrackingServiceDao {
    /**
     * An entry already stored under the same primary key is overwritten.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<DbCompetitionTrackingService>)

    @Query("SELECT * FROM competition_tracking_service WHERE isDeleted = 0")
    fun loadAll(): Maybe<List<DbCompetitionTrackingService>>

    /**
     * Counts soft-deleted entries as well. The result is NULL on an empty table, as after clear.
     */
    @Query("SELECT MAX(timestamp) FROM competition_tracking_service")
    fun loadMaxTimestamp(): Maybe<Long>

    @Query("DELETE FROM competition_tracking_service")
    fun clear()
}
