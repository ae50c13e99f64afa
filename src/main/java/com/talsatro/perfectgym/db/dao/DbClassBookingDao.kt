/*
 * Stores the user's class bookings. DbClassesDao treats the newest booking of a class that is
 * neither canceled nor deleted as the user's booking.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.DbClassBooking
import io.reactivex.Maybe

/**
 * Room access to the user's class bookings (table class_booking).
 */
@Dao
interface DbClassBookingDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<DbClassBooking>)

    /**
     * Canceled bookings are still returned, since only isDeleted is filtered.
     */
    @Query("SELECT * FROM class_booking WHERE isDeleted = 0")
    fun loadAll(): Maybe<List<DbClassBooking>>

    @Query("SELECT MAX(timestamp) FROM class_booking")
    fun loadMaxTimestamp(): Maybe<Long>

    @Query("DELETE FROM class_booking")
    fun clear()
}
