/*
 * Keeps trainers and answers per club, per company and per id; the list queries drop deleted and
 * inactive trainers, while load by id does not.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.DbTrainer
import io.reactivex.Maybe

/**
 * Room access to the trainers (table trainer).
 */
@Dao
interface DbTrainerDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<DbTrainer>)

    @Query("SELECT * FROM trainer WHERE isDeleted = 0")
    fun loadAll(): Maybe<List<DbTrainer>>

    @Query("SELECT MAX(timestamp) FROM trainer WHERE companyId = :companyId")
    fun loadMaxTimestamp(companyId: Long): Maybe<Long>

    /**
     * IN is a membership test, so a trainer linked to the club by several live trainer_club rows
     * still comes back once.
     */
    @Query("SELECT * FROM trainer WHERE isDeleted = 0 AND isActive = 1 " +
        "AND id IN (SELECT trainerId FROM trainer_club WHERE clubId = :clubId AND isDeleted = 0)")
    fun loadByClub(clubId: Long): Maybe<List<DbTrainer>>

    @Query("SELECT * FROM trainer WHERE companyId = :companyId AND isDeleted = 0 AND isActive = 1")
    fun loadByCompany(companyId: Long): Maybe<List<DbTrainer>>

    /**
     * No isDeleted or isActive filter applies; an unknown id completes the Maybe empty.
     */
    @Query("SELECT * FROM trainer WHERE id = :id")
    fun load(id: Long): Maybe<DbTrainer>

    @Query("DELETE FROM trainer WHERE isDeleted = 1")
    fun clearDeleted()
}
