/*
 * Stores the user's competition joins. loadCompetition in DbCompetitionDao picks the newest live
 * join per competition to decide between Active and Available.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.DbCompetitionJoin
import io.reactivex.Maybe

/**
 * Room access to the user's competition joins (table competition_join).
 */
@Dao
interface DbCompetitionJoinDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<DbCompetitionJoin>)

    @Query("SELECT * FROM competition_join WHERE isDeleted = 0")
    fun loadAll(): Maybe<List<DbCompetitionJoin>>

    /**
     * Includes canceled and soft-deleted joins, which loadAll does not filter out by cancellation
     * either.
     */
    @Query("SELECT MAX(timestamp) FROM competition_join")
    fun loadMaxTimestamp(): Maybe<Long>

    /**
     * Removes every join, so loadCompetition then reports unended competitions as Available.
     */
    @Query("DELETE FROM competition_join")
    fun clear()
}
