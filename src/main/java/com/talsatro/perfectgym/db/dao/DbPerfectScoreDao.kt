/*
 * Stores the user's perfect score rows as received and returns all of them.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.DbPerfectScore
import io.reactivex.Maybe

/**
 * Room access to the user's perfect score (table perfect_score).
 */
@Dao
interface DbPerfectScoreDao {
    /**
     * A row already stored under the same primary key is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<DbPerfectScore>)

    /**
     * Has no isDeleted filter, so every stored row is returned.
     */
    @Query("SELECT * FROM perfect_score")
    fun loadAll(): Maybe<List<DbPerfectScore>>

    /**
     * Removes every perfect score row.
     */
    @Query("DELETE FROM perfect_score")
    fun clear()
}
