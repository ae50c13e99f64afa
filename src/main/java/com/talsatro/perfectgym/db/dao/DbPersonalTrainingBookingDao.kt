/*
 * Stores the user's personal training bookings. It returns the live ones, reports the newest
 * timestamp, and can drop bookings that have already ended.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.DbPersonalTrainingBooking
import io.reactivex.Maybe
import org.threeten.bp.Instant

/**
 * Room access to the user's personal training bookings (table personal_training_booking).
 */
@Dao
interface DbPersonalTrainingBookingDao {
    /**
     * A booking already stored under the same primary key is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(list: List<DbPersonalTrainingBooking>)

    @Query("SELECT * FROM personal_training_booking WHERE isDeleted = 0")
    fun load(): Maybe<List<DbPersonalTrainingBooking>>

    /**
     * Counts soft-deleted bookings too. Once clearOutdated removes old rows, the maximum covers
     * only what remains.
     */
    @Query("SELECT MAX(timestamp) FROM personal_training_booking")
    fun loadMaxTimestamp(): Maybe<Long>

    /**
     * Deletes the bookings that ended before currentTime.
     */
    @Query("DELETE FROM personal_training_booking WHERE julianday(endDate) < julianday(:currentTime)")
    fun clearOutdated(currentTime: Instant)

    /**
     * Removes every booking, ended or not.
     */
    @Query("DELETE FROM personal_training_booking")
    fun clear()
}
