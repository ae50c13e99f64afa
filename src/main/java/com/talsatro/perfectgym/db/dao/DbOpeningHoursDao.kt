/*
 * Stores club opening hours and returns the live rows. The newest stored timestamp is kept for
 * each company.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.DbOpeningHours
import io.reactivex.Maybe

/**
 * Room access to the clubs' opening hours (table opening_hours).
 */
@Dao
interface DbOpeningHoursDao {
    /**
     * An entry already stored under the same primary key is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<DbOpeningHours>)

    @Query("SELECT * FROM opening_hours WHERE isDeleted = 0")
    fun loadAll(): Maybe<List<DbOpeningHours>>

    /**
     * Limited to companyId and counting soft-deleted rows. The result is NULL when that company
     * has no hours stored.
     */
    @Query("SELECT MAX(timestamp) FROM opening_hours WHERE companyId = :companyId")
    fun loadMaxTimestamp(companyId: Long): Maybe<Long>
}
