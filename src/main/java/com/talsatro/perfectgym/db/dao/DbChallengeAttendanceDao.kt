/*
 * Stores participant-count rows for challenges. DbChallengeDao reads them through a left join, and
 * a missing row there shows as a count of zero in the list queries.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.DbChallengeAttendance
import io.reactivex.Maybe

/**
 * Room access to the challenges' participant counts (table challenge_attendance).
 */
@Dao
interface DbChallengeAttendanceDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<DbChallengeAttendance>)

    @Query("SELECT * FROM challenge_attendance WHERE isDeleted = 0")
    fun loadAll(): Maybe<List<DbChallengeAttendance>>

    /**
     * Soft-deleted rows count here too. An empty table gives NULL, and the Maybe completes empty.
     */
    @Query("SELECT MAX(timestamp) FROM challenge_attendance")
    fun loadMaxTimestamp(): Maybe<Long>

    @Query("DELETE FROM challenge_attendance")
    fun clear()
}
