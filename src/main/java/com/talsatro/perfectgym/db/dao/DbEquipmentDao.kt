/*
 * Stores synced club equipment and returns what is not soft-deleted. The newest stored timestamp
 * is tracked for each company.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.DbEquipment
import io.reactivex.Maybe

/**
 * Room access to the clubs' equipment (table equipment).
 */
@Dao
interface DbEquipmentDao {
    /**
     * Equipment already stored under the same primary key is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<DbEquipment>)

    @Query("SELECT * FROM equipment WHERE isDeleted = 0")
    fun loadAll(): Maybe<List<DbEquipment>>

    /**
     * Counts soft-deleted rows and is limited to companyId. The result is NULL when that company
     * has none.
     */
    @Query("SELECT MAX(timestamp) FROM equipment WHERE companyId = :companyId")
    fun loadMaxTimestamp(companyId: Long): Maybe<Long>
}
