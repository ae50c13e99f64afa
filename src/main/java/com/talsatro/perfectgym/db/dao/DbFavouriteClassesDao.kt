/*
 * Stores the user's favourite class types. Rows are synced in batches, read back without
 * soft-deleted ones, and wiped by clear.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.DbFavouriteClassType
import io.reactivex.Maybe

/**
 * Room access to the user's favourite class types (table favourite_class_type).
 */
@Dao
interface DbFavouriteClassesDao {
    /**
     * Named insert but takes a whole list. A type already stored under the same primary key is
     * replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(list: List<DbFavouriteClassType>)

    @Query("SELECT * FROM favourite_class_type WHERE isDeleted = 0")
    fun loadAll(): Maybe<List<DbFavouriteClassType>>

    /**
     * Counts soft-deleted favourites too, so an unfavourited type still moves the maximum. The
     * result is NULL on an empty table.
     */
    @Query("SELECT MAX(timestamp) FROM favourite_class_type")
    fun loadMaxTimestamp(): Maybe<Long>

    /**
     * Removes every favourite class type.
     */
    @Query("DELETE FROM favourite_class_type")
    fun clear()
}
