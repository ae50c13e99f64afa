/*
 * Keeps the user's tracking service connections; DbTrackingServiceDao joins the live ones onto
 * each service to report isConnected and connectionId.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.DbTrackingServiceConnection
import io.reactivex.Maybe

/**
 * Room access to the user's connections to tracking services (table tracking_service_connection).
 */
@Dao
interface DbTrackingServiceConnectionDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<DbTrackingServiceConnection>)

    @Query("SELECT * FROM tracking_service_connection WHERE isDeleted = 0")
    fun loadAll(): Maybe<List<DbTrackingServiceConnection>>

    @Query("SELECT MAX(timestamp) FROM tracking_service_connection")
    fun loadMaxTimestamp(): Maybe<Long>

    /**
     * Removing flagged rows can lower what loadMaxTimestamp returns next, since the maximum
     * includes them.
     */
    @Query("DELETE FROM tracking_service_connection WHERE isDeleted = 1")
    fun clearDeleted()

    @Query("DELETE FROM tracking_service_connection")
    fun clear()
}
