/*
 * Stores the user's goals as synced, returns the live ones and reports the newest stored
 * timestamp.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.DbGoal
import io.reactivex.Maybe

/**
 * Room access to the user's goals (table goal).
 */
@Dao
interface DbGoalDao {
    /**
     * A goal already stored under the same primary key is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<DbGoal>)

    @Query("SELECT * FROM goal WHERE isDeleted = 0")
    fun loadAll(): Maybe<List<DbGoal>>

    /**
     * Counts soft-deleted goals too. The result is NULL on an empty table.
     */
    @Query("SELECT MAX(timestamp) FROM goal")
    fun loadMaxTimestamp(): Maybe<Long>

    /**
     * Removes every goal.
     */
    @Query("DELETE FROM goal")
    fun clear()
}
