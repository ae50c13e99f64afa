/*
 * Keeps club links; only the timestamp maximum is per company and counts deleted rows, while
 * loadAll returns every company's live links.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.DbUrl
import io.reactivex.Maybe

/**
 * Room access to the clubs' links (table url).
 */
@Dao
interface DbUrlDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<DbUrl>)

    @Query("SELECT * FROM url WHERE isDeleted = 0")
    fun loadAll(): Maybe<List<DbUrl>>

    @Query("SELECT MAX(timestamp) FROM url WHERE companyId = :companyId")
    fun loadMaxTimestamp(companyId: Long): Maybe<Long>

    /**
     * Drops flagged rows of every company at once.
     */
    @Query("DELETE FROM url WHERE isDeleted = 1")
    fun clearDeleted()
}
