/*
 * Stores class participant rows and lists the active participants of one class.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.DbClassesParticipant
import io.reactivex.Maybe

/**
 * Room access to the classes' participants (table classes_participant).
 */
@Dao
interface DbClassesParticipantsDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<DbClassesParticipant>)

    @Query("SELECT * FROM classes_participant WHERE isDeleted = 0")
    fun loadAll(): Maybe<List<DbClassesParticipant>>

    @Query("SELECT MAX(timestamp) FROM classes_participant")
    fun loadMaxTimestamp(): Maybe<Long>

    /**
     * Canceled and soft-deleted participants are left out, so the list holds only those still
     * attending.
     */
    @Query("SELECT * FROM classes_participant WHERE classesId = :classesId AND isDeleted = 0 AND isCanceled = 0")
    fun load(classesId: Long): Maybe<List<DbClassesParticipant>>

    @Query("DELETE FROM classes_participant")
    fun clear()
}
