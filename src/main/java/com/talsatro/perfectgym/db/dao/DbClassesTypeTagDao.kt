/*
 * Stores the links between class types and tags, and lists the links relevant to one club.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.DbClassesTypeTag
import io.reactivex.Maybe

/**
 * Room access to the tags of class types (table classes_type_tag).
 */
@Dao
interface DbClassesTypeTagDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<DbClassesTypeTag>)

    @Query("SELECT * FROM classes_type_tag WHERE isDeleted = 0")
    fun loadAll(): Maybe<List<DbClassesTypeTag>>

    @Query("SELECT MAX(timestamp) FROM classes_type_tag")
    fun loadMaxTimestamp(): Maybe<Long>

    @Query("SELECT * FROM classes_type_tag WHERE isDeleted = 0 " +
        "AND classesTypeId IN (SELECT classesTypeId FROM classes WHERE clubId = :clubId AND isDeleted = 0)")
    /**
     * Returns the links of types that have at least one non-deleted class in the club, whatever
     * the date. A type tagged several times yields several rows.
     */
    fun load(clubId: Long): Maybe<List<DbClassesTypeTag>>
}
