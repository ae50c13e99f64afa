/*
 * Keeps the user's timeline activities; rows flagged isDeleted stay stored but out of loadAll
 * until clearDeleted or clear removes them.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.DbTimelineActivity
import io.reactivex.Maybe

/**
 * Room access to the user's tracked activities (table timeline_activity).
 */
@Dao
interface DbTimelineActivityDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<DbTimelineActivity>)

    @Query("SELECT * FROM timeline_activity WHERE isDeleted = 0")
    fun loadAll(): Maybe<List<DbTimelineActivity>>

    /**
     * Deleted rows count: live timestamps 5 and 7 plus a deleted 9 give 9, and 7 after
     * clearDeleted.
     */
    @Query("SELECT MAX(timestamp) FROM timeline_activity")
    fun loadMaxTimestamp(): Maybe<Long>

    @Query("DELETE FROM timeline_activity WHERE isDeleted = 1")
    fun clearDeleted()

    @Query("DELETE FROM timeline_activity")
    fun clear()
}
