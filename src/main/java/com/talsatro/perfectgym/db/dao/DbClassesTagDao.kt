/*
 * Lists the tags that apply to a club's classes. TAGS_IN_CLUB selects non-deleted tags linked
 * through classes_type_tag to non-deleted classes of the club, and its IN subquery is left open so
 * each query can add conditions and then close it.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.DbClassesTag
import io.reactivex.Maybe
import org.threeten.bp.Instant

// Tags of the class types that have classes in the club.
private const val TAGS_IN_CLUB = "SELECT * FROM classes_tag WHERE isDeleted = 0 AND id IN (SELECT tt.tagId " +
    "FROM classes_type_tag tt JOIN classes c ON c.classesTypeId = tt.classesTypeId " +
    "WHERE tt.isDeleted = 0 AND c.isDeleted = 0 AND c.clubId = :clubId"

/**
 * Room access to the class tags (table classes_tag).
 */
@Dao
interface DbClassesTagDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<DbClassesTag>)

    @Query("SELECT * FROM classes_tag WHERE isDeleted = 0")
    fun loadAll(): Maybe<List<DbClassesTag>>

    @Query("SELECT MAX(timestamp) FROM classes_tag")
    fun loadMaxTimestamp(): Maybe<Long>

    /**
     * The trailing parenthesis closes the subquery opened in TAGS_IN_CLUB, and it is required for
     * valid SQL. There is no date limit here, so tags of past classes are included.
     */
    @Query("$TAGS_IN_CLUB)")
    fun load(clubId: Long): Maybe<List<DbClassesTag>>

    /**
     * Only the classes starting from `from` up to `to` (no end when null) count.
     */
    @Query("$TAGS_IN_CLUB AND julianday(c.startDate) >= julianday(:from) " +
        "AND (:to IS NULL OR julianday(c.startDate) < julianday(:to)))")
    /**
     * When to is null, `:to IS NULL` is true and the upper bound drops away. For example, from
     * Monday 00:00 with a null to lists tags of every class from Monday on. The closing
     * parenthesis ends the TAGS_IN_CLUB subquery.
     */
    fun load(clubId: Long, from: Instant, to: Instant?): Maybe<List<DbClassesTag>>
}
