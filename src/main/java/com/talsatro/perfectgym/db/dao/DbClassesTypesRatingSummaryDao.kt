/*
 * Stores the per-type rating summaries that DbClassesDao picks from, preferring a club-specific
 * summary over the all-clubs one.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.DbClassesTypesRatingSummary
import io.reactivex.Maybe

/**
 * Room access to the class types' rating summaries (table classes_types_rating_summary).
 */
@Dao
interface DbClassesTypesRatingSummaryDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<DbClassesTypesRatingSummary>)

    @Query("SELECT * FROM classes_types_rating_summary WHERE isDeleted = 0")
    fun loadAll(): Maybe<List<DbClassesTypesRatingSummary>>

    /**
     * Soft-deleted summaries count here. An empty table gives NULL, and the Maybe completes empty.
     */
    @Query("SELECT MAX(timestamp) FROM classes_types_rating_summary")
    fun loadMaxTimestamp(): Maybe<Long>
}
