/*
 * Stores the user's favourite clubs. Rows are synced in batches, read back without soft-deleted
 * ones, and wiped by clear.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.DbFavouriteClub
import io.reactivex.Maybe

/**
 * Room access to the user's favourite clubs (table favourite_club).
 */
@Dao
interface DbFavouriteClubDao {
    /**
     * Takes a list. A club already stored under the same primary key is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(list: List<DbFavouriteClub>)

    @Query("SELECT * FROM favourite_club WHERE isDeleted = 0")
    fun loadAll(): Maybe<List<DbFavouriteClub>>

    /**
     * Soft-deleted favourites count too. The result is NULL when the table is empty.
     */
    @Query("SELECT MAX(timestamp) FROM favourite_club")
    fun loadMaxTimestamp(): Maybe<Long>

    /**
     * Removes every favourite club.
     */
    @Query("DELETE FROM favourite_club")
    fun clear()
}
