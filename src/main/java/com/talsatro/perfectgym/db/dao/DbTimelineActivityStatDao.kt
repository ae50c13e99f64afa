/*
 * Keeps stats of tracked activities under soft-delete rules: loadAll hides flagged rows,
 * loadMaxTimestamp sees them, clearDeleted drops only flagged rows and clear drops all.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.DbTimelineActivityStat
import io.reactivex.Maybe

/**
 * Room access to the tracked activities' stats (table timeline_activity_stat).
 */
@Dao
interface DbTimelineActivityStatDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<DbTimelineActivityStat>)

    @Query("SELECT * FROM timeline_activity_stat WHERE isDeleted = 0")
    fun loadAll(): Maybe<List<DbTimelineActivityStat>>

    /**
     * On an empty table MAX is NULL, so the Maybe completes with no value.
     */
    @Query("SELECT MAX(timestamp) FROM timeline_activity_stat")
    fun loadMaxTimestamp(): Maybe<Long>

    @Query("DELETE FROM timeline_activity_stat WHERE isDeleted = 1")
    fun clearDeleted()

    @Query("DELETE FROM timeline_activity_stat")
    fun clear()
}
