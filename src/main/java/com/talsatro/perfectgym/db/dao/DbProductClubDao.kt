/*
 * Links products to the clubs that sell them and carries each club's price. DbProductDao joins
 * these rows to list a club's products.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.DbProductClub
import io.reactivex.Maybe

/**
 * Room access to the clubs that sell each product (table product_club).
 */
@Dao
interface DbProductClubDao {
    /**
     * A link already stored under the same primary key is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<DbProductClub>)

    @Query("SELECT * FROM product_club WHERE isDeleted = 0")
    fun loadAll(): Maybe<List<DbProductClub>>

    /**
     * Counts soft-deleted links. After clearDeleted removes them, the maximum covers only the live
     * rows.
     */
    @Query("SELECT MAX(timestamp) FROM product_club")
    fun loadMaxTimestamp(): Maybe<Long>

    /**
     * Physically removes soft-deleted links, which the reads already skip.
     */
    @Query("DELETE FROM product_club WHERE isDeleted = 1")
    fun clearDeleted()

    /**
     * Removes every link, deleted or not.
     */
    @Query("DELETE FROM product_club")
    fun clear()
}
