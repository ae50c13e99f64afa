/*
 * Stores the charges of the user's contracts as synced. It returns the rows not soft-deleted and
 * reports the newest stored timestamp.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.DbContractCharge
import io.reactivex.Maybe

/**
 * Room access to the charges of the user's contracts (table contract_charge).
 */
@Dao
interface DbContractChargeDao {
    /**
     * A charge with an already stored primary key is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<DbContractCharge>)

    @Query("SELECT * FROM contract_charge WHERE isDeleted = 0")
    fun loadAll(): Maybe<List<DbContractCharge>>

    /**
     * Counts soft-deleted charges too. The result is NULL on an empty table.
     */
    @Query("SELECT MAX(timestamp) FROM contract_charge")
    fun loadMaxTimestamp(): Maybe<Long>

    /**
     * Removes every charge.
     */
    @Query("DELETE FROM contract_charge")
    fun clear()
}
