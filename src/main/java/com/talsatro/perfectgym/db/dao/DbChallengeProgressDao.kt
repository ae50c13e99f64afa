/*
 * Stores the user's progress per challenge. DbChallengeDao left-joins it, so a challenge without a
 * progress row reads NULL completion values.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.DbChallengeProgress
import io.reactivex.Maybe

/**
 * Room access to the user's progress in challenges (table challenge_progress).
 */
@Dao
interface DbChallengeProgressDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<DbChallengeProgress>)

    @Query("SELECT * FROM challenge_progress WHERE isDeleted = 0")
    fun loadAll(): Maybe<List<DbChallengeProgress>>

    /**
     * Soft-deleted rows are included. An empty table yields NULL, and the Maybe completes without
     * a value.
     */
    @Query("SELECT MAX(timestamp) FROM challenge_progress")
    fun loadMaxTimestamp(): Maybe<Long>

    @Query("DELETE FROM challenge_progress")
    fun clear()
}
