/*
 * Stores the levels of the perfect score. Rows are synced in batches, read back without
 * soft-deleted ones, and wiped by clear.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.DbPerfectScoreLevel
import io.reactivex.Maybe

/**
 * Room access to the user's perfect score levels (table perfect_score_level).
 */
@Dao
interface DbPerfectScoreLevelDao {
    /**
     * A level already stored under the same primary key is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<DbPerfectScoreLevel>)

    @Query("SELECT * FROM perfect_score_level WHERE isDeleted = 0")
    fun loadAll(): Maybe<List<DbPerfectScoreLevel>>

    /**
     * Counts soft-deleted levels too. The result is NULL on an empty table.
     */
    @Query("SELECT MAX(timestamp) FROM perfect_score_level")
    fun loadMaxTimestamp(): Maybe<Long>

    /**
     * Removes every level.
     */
    @Query("DELETE FROM perfect_score_level")
    fun clear()
}
