/*
 * Stores the user's favourite trainers. Rows are synced in batches, read back without soft-deleted
 * ones, and wiped by clear.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.DbFavouriteTrainer
import io.reactivex.Maybe

/**
 * Room access to the user's favourite trainers (table favourite_trainer).
 */
@Dao
interface DbFavouriteTrainerDao {
    /**
     * Takes a list despite the singular name. A trainer already stored under the same primary key
     * is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(list: List<DbFavouriteTrainer>)

    @Query("SELECT * FROM favourite_trainer WHERE isDeleted = 0")
    fun loadAll(): Maybe<List<DbFavouriteTrainer>>

    /**
     * Includes soft-deleted favourites. The result is NULL on an empty table.
     */
    @Query("SELECT MAX(timestamp) FROM favourite_trainer")
    fun loadMaxTimestamp(): Maybe<Long>

    /**
     * Removes every favourite trainer.
     */
    @Query("DELETE FROM favourite_trainer")
    fun clear()
}
