/*
 * Keeps membership contracts with soft deletion: only rows not flagged isDeleted load, yet the
 * timestamp maximum counts flagged rows too, and clear empties the table whatever the flag.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.DbRemoteAccountContract
import io.reactivex.Maybe

/**
 * Room access to the contracts of the user's memberships (table remote_account_contract).
 */
@Dao
interface DbRemoteAccountContractDao {
    /**
     * A contract whose key is already stored is deleted and inserted again, so the newer copy
     * wins.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<DbRemoteAccountContract>)

    @Query("SELECT * FROM remote_account_contract WHERE isDeleted = 0")
    fun loadAll(): Maybe<List<DbRemoteAccountContract>>

    @Query("SELECT MAX(timestamp) FROM remote_account_contract")
    fun loadMaxTimestamp(): Maybe<Long>

    @Query("DELETE FROM remote_account_contract WHERE isDeleted = 1")
    fun clearDeleted()

    @Query("DELETE FROM remote_account_contract")
    fun clear()
}
