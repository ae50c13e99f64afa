/*
 * Stores which tracking services each challenge accepts, with the same upsert, soft-delete filter,
 * max-timestamp and clear operations as the sibling DAOs.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.DbChallengeTrackingService
import io.reactivex.Maybe

/**
 * Room access to the tracking services each challenge accepts (table challenge_tracking_service).
 */
@Dao
interface DbChallengeTrackingServiceDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<DbChallengeTrackingService>)

    @Query("SELECT * FROM challenge_tracking_service WHERE isDeleted = 0")
    fun loadAll(): Maybe<List<DbChallengeTrackingService>>

    /**
     * Counts soft-deleted rows too. On an empty table MAX is NULL, so the Maybe completes empty.
     */
    @Query("SELECT MAX(timestamp) FROM challenge_tracking_service")
    fun loadMaxTimestamp(): Maybe<Long>

    @Query("DELETE FROM challenge_tracking_service")
    fun clear()
}
