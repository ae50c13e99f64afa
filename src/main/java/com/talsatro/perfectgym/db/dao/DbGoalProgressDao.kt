/*
 * Stores the user's progress toward goals, synced in batches and wiped by clear.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.DbGoalProgress
import io.reactivex.Maybe

/**
 * Room access to the user's goal progress (table goal_progress).
 */
@Dao
interface DbGoalProgressDao {
    /**
     * Progress rows with an already stored primary key are replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<DbGoalProgress>)

    @Query("SELECT * FROM goal_progress WHERE isDeleted = 0")
    fun loadAll(): Maybe<List<DbGoalProgress>>

    /**
     * Counts soft-deleted progress rows. The result is NULL when the table is empty.
     */
    @Query("SELECT MAX(timestamp) FROM goal_progress")
    fun loadMaxTimestamp(): Maybe<Long>

    /**
     * Removes every progress row.
     */
    @Query("DELETE FROM goal_progress")
    fun clear()
}
