/*
 * Keeps trainer skills by company; its write method is named insert, not insertAll, but it also
 * replaces rows with the same key.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.DbTrainerSkill
import io.reactivex.Maybe

/**
 * Room access to the trainers' skills (table trainer_skill).
 */
@Dao
interface DbTrainerSkillDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(list: List<DbTrainerSkill>)

    @Query("SELECT * FROM trainer_skill WHERE isDeleted = 0")
    fun loadAll(): Maybe<List<DbTrainerSkill>>

    /**
     * The maximum covers deleted rows of that company, while load returns only its live ones, so
     * it can exceed every timestamp load returns.
     */
    @Query("SELECT MAX(timestamp) FROM trainer_skill WHERE companyId = :companyId")
    fun loadMaxTimestamp(companyId: Long): Maybe<Long>

    @Query("SELECT * FROM trainer_skill WHERE companyId = :companyId AND isDeleted = 0")
    fun load(companyId: Long): Maybe<List<DbTrainerSkill>>

    @Query("DELETE FROM trainer_skill WHERE isDeleted = 1")
    fun clearDeleted()
}
