/*
 * Keeps the activity types that tracking services record; flagged rows stay until clearDeleted,
 * the only delete here, as no method empties the table.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.DbTrackingServiceActivity
import io.reactivex.Maybe

/**
 * Room access to the activity types each tracking service records (table tracking_service_activity).
 */
@Dao
interface DbTrackingServiceActivityDao {
    /**
     * REPLACE overwrites a stored row with the same key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<DbTrackingServiceActivity>)

    @Query("SELECT * FROM tracking_service_activity WHERE isDeleted = 0")
    fun loadAll(): Maybe<List<DbTrackingServiceActivity>>

    @Query("SELECT MAX(timestamp) FROM tracking_service_activity")
    fun loadMaxTimestamp(): Maybe<Long>

    @Query("DELETE FROM tracking_service_activity WHERE isDeleted = 1")
    fun clearDeleted()
}
