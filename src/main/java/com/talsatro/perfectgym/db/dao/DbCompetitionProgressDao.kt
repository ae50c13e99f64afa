/*
 * Stores the user's progress per competition. loadCompetition in DbCompetitionDao joins the live
 * row to report activityValue.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.DbCompetitionProgress
import io.reactivex.Maybe

/**
 * Room access to the user's progress in competitions (table competition_progress).
 */
@Dao
interface DbCompetitionProgressDao {
    /**
     * A progress row already stored under the same primary key is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<DbCompetitionProgress>)

    @Query("SELECT * FROM competition_progress WHERE isDeleted = 0")
    fun loadAll(): Maybe<List<DbCompetitionProgress>>

    /**
     * Also counts soft-deleted progress rows. The result is NULL when the table is empty.
     */
    @Query("SELECT MAX(timestamp) FROM competition_progress")
    fun loadMaxTimestamp(): Maybe<Long>

    /**
     * After this, loadCompetition returns a NULL activityValue.
     */
    @Query("DELETE FROM competition_progress")
    fun clear()
}
