/*
 * Stores synced club contacts and returns the live ones. The newest stored timestamp is tracked
 * for each company.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.DbContact
import io.reactivex.Maybe

/**
 * Room access to the clubs' contacts (table contact).
 */
@Dao
interface DbContactDao {
    /**
     * A contact already stored under the same primary key is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<DbContact>)

    @Query("SELECT * FROM contact WHERE isDeleted = 0")
    fun loadAll(): Maybe<List<DbContact>>

    /**
     * Scoped to companyId and including soft-deleted rows. The result is NULL when that company
     * has no contacts.
     */
    @Query("SELECT MAX(timestamp) FROM contact WHERE companyId = :companyId")
    fun loadMaxTimestamp(companyId: Long): Maybe<Long>
}
