/*
 * Keeps the user's account rows in Room. insertAll upserts by primary key, loadAll returns only
 * rows not flagged isDeleted, and clear removes every row.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.DbAccount
import io.reactivex.Maybe

/**
 * Room access to the user's accounts (table account).
 */
@Dao
interface DbAccountDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<DbAccount>)

    @Query("SELECT * FROM account WHERE isDeleted = 0")
    fun loadAll(): Maybe<List<DbAccount>>

    /**
     * Soft-deleted rows count here too. On an empty table MAX yields NULL, so the Maybe completes
     * without a value.
     */
    @Query("SELECT MAX(timestamp) FROM account")
    fun loadMaxTimestamp(): Maybe<Long>

    @Query("DELETE FROM account")
    fun clear()
}
