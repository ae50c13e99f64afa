/*
 * Stores personal training types and lists them for all companies or for one. The newest stored
 * timestamp is kept for each company.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.DbPersonalTrainingType
import io.reactivex.Maybe

/**
 * Room access to the personal training types (table personal_training_type).
 */
@Dao
interface DbPersonalTrainingTypeDao {
    /**
     * A type already stored under the same primary key is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<DbPersonalTrainingType>)

    @Query("SELECT * FROM personal_training_type WHERE isDeleted = 0")
    fun loadAll(): Maybe<List<DbPersonalTrainingType>>

    /**
     * Limited to companyId and counting soft-deleted types. The result is NULL when that company
     * has none.
     */
    @Query("SELECT MAX(timestamp) FROM personal_training_type WHERE companyId = :companyId")
    fun loadMaxTimestamp(companyId: Long): Maybe<Long>

    /**
     * Hides soft-deleted types, like loadAll, but only for companyId.
     */
    @Query("SELECT * FROM personal_training_type WHERE companyId = :companyId AND isDeleted = 0")
    fun load(companyId: Long): Maybe<List<DbPersonalTrainingType>>
}
