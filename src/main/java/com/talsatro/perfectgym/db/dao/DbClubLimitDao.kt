/*
 * Stores synced visitor limits for clubs and reads back the live ones. The newest stored timestamp
 * is tracked separately for each company.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.DbClubLimit
import io.reactivex.Maybe

/**
 * Room access to the clubs' visitor limits (table club_limit).
 */
@Dao
interface DbClubLimitDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<DbClubLimit>)

    @Query("SELECT * FROM club_limit WHERE isDeleted = 0")
    fun loadAll(): Maybe<List<DbClubLimit>>

    /**
     * Scoped to one company, so each company's limits advance on their own. Soft-deleted rows
     * still count, and the result is NULL when the company has no rows.
     */
    @Query("SELECT MAX(timestamp) FROM club_limit WHERE companyId = :companyId")
    fun loadMaxTimestamp(companyId: Long): Maybe<Long>
}
