/*
 * Stores the user's class ratings with the shared upsert, soft-delete filter, max-timestamp and
 * clear operations.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.DbClassesRating
import io.reactivex.Maybe

/**
 * Room access to the user's class ratings (table classes_rating).
 */
@Dao
interface DbClassesRatingDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<DbClassesRating>)

    @Query("SELECT * FROM classes_rating WHERE isDeleted = 0")
    fun loadAll(): Maybe<List<DbClassesRating>>

    /**
     * Soft-deleted rows count. An empty table gives NULL, and the Maybe completes empty.
     */
    @Query("SELECT MAX(timestamp) FROM classes_rating")
    fun loadMaxTimestamp(): Maybe<Long>

    @Query("DELETE FROM classes_rating")
    fun clear()
}
