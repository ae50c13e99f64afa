/*
 * Keeps the user's class visits in step with the server and finds the visits still awaiting a
 * rating. Synced batches go in through insertAll, and loadMaxTimestamp reports the newest
 * timestamp stored. clear empties the table.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.DbClassesVisit
import io.reactivex.Maybe

/**
 * Room access to the user's class visits (table classes_visit).
 */
@Dao
interface DbClassesVisitDao {
    /**
     * A visit whose primary key is already stored is replaced by the incoming row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<DbClassesVisit>)

    /**
     * The maximum also counts soft-deleted visits. It is NULL on an empty table, for example right
     * after clear.
     */
    @Query("SELECT MAX(timestamp) FROM classes_visit")
    fun loadMaxTimestamp(): Maybe<Long>

    /**
     * Visits the user has not rated yet, the latest first.
     */
    @Query("SELECT * FROM classes_visit v WHERE v.isDeleted = 0 AND NOT EXISTS " +
        "(SELECT 1 FROM classes_rating r WHERE r.classVisitId = v.id AND r.isDeleted = 0) ORDER BY julianday(v.startDate) DESC")
    /**
     * The rating check skips soft-deleted ratings. If a visit's only rating row has isDeleted = 1,
     * NOT EXISTS still holds and the visit is returned as unrated.
     */
    fun loadUnratedClassesVisits(): Maybe<List<DbClassesVisit>>

    @Query("DELETE FROM classes_visit")
    fun clear()
}
