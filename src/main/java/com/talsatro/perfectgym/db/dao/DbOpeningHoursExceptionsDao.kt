/*
 * Stores exceptions to club opening hours and returns the live ones. The newest stored timestamp
 * is kept for each company.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.DbOpeningHoursExceptions
import io.reactivex.Maybe

/**
 * Room access to the clubs' opening hours exceptions (table opening_hours_exceptions).
 */
@Dao
interface DbOpeningHoursExceptionsDao {
    /**
     * An exception already stored under the same primary key is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<DbOpeningHoursExceptions>)

    @Query("SELECT * FROM opening_hours_exceptions WHERE isDeleted = 0")
    fun loadAll(): Maybe<List<DbOpeningHoursExceptions>>

    /**
     * Limited to companyId and counting soft-deleted rows. The result is NULL when that company
     * has no exceptions stored.
     */
    @Query("SELECT MAX(timestamp) FROM opening_hours_exceptions WHERE companyId = :companyId")
    fun loadMaxTimestamp(companyId: Long): Maybe<Long>
}
