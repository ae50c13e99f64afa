/*
 * Keeps each competition's participant count, synced in batches. loadCompetition in
 * DbCompetitionDao joins the live row to report participantsCount.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.DbCompetitionAttendance
import io.reactivex.Maybe

/**
 * Room access to the competitions' participant counts (table competition_attendance).
 */
@Dao
interface DbCompetitionAttendanceDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<DbCompetitionAttendance>)

    @Query("SELECT * FROM competition_attendance WHERE isDeleted = 0")
    fun loadAll(): Maybe<List<DbCompetitionAttendance>>

    /**
     * Covers soft-deleted rows as well. The result is NULL on an empty table, such as right after
     * clear.
     */
    @Query("SELECT MAX(timestamp) FROM competition_attendance")
    fun loadMaxTimestamp(): Maybe<Long>

    /**
     * Removes every row, soft-deleted or not.
     */
    @Query("DELETE FROM competition_attendance")
    fun clear()
}
