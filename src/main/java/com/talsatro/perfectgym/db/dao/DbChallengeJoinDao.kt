/*
 * Stores the user's challenge joins. DbChallengeDao uses the newest row per challenge that is
 * neither canceled nor deleted to decide whether the user takes part.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.DbChallengeJoin
import io.reactivex.Maybe

/**
 * Room access to the user's challenge joins (table challenge_join).
 */
@Dao
interface DbChallengeJoinDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<DbChallengeJoin>)

    /**
     * Canceled joins are still returned here, since only isDeleted is filtered.
     */
    @Query("SELECT * FROM challenge_join WHERE isDeleted = 0")
    fun loadAll(): Maybe<List<DbChallengeJoin>>

    @Query("SELECT MAX(timestamp) FROM challenge_join")
    fun loadMaxTimestamp(): Maybe<Long>

    @Query("DELETE FROM challenge_join")
    fun clear()
}
