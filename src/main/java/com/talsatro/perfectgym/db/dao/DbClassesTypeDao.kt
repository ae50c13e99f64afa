/*
 * Stores class types and lists those offered in a given club.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.DbClassesType
import io.reactivex.Maybe

/**
 * Room access to the class types (table classes_type).
 */
@Dao
interface DbClassesTypeDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<DbClassesType>)

    @Query("SELECT * FROM classes_type WHERE isDeleted = 0")
    fun loadAll(): Maybe<List<DbClassesType>>

    /**
     * This is scoped to one company, like the classes max-timestamp. Soft-deleted types still
     * count.
     */
    @Query("SELECT MAX(timestamp) FROM classes_type WHERE companyId = :companyId")
    fun loadMaxTimestamp(companyId: Long): Maybe<Long>

    @Query("SELECT * FROM classes_type WHERE isDeleted = 0 " +
        "AND id IN (SELECT classesTypeId FROM classes WHERE clubId = :clubId AND isDeleted = 0)")
    /**
     * A type is listed if the club has at least one non-deleted class of it, whatever that class's
     * date.
     */
    fun load(clubId: Long): Maybe<List<DbClassesType>>
}
