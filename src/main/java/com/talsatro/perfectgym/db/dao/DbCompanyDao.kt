/*
 * Stores synced companies, lists the live ones and reports the newest timestamp across all
 * companies.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.DbCompany
import io.reactivex.Maybe

/**
 * Room access to the companies (gym operators) (table company).
 */
@Dao
interface DbCompanyDao {
    /**
     * Replaces rows whose primary key already exists. Within one list, a later duplicate
     * overwrites an earlier one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<DbCompany>)

    @Query("SELECT * FROM company WHERE isDeleted = 0")
    fun loadAll(): Maybe<List<DbCompany>>

    /**
     * Not filtered by isDeleted and not scoped by company, unlike the per-company maxima for
     * clubs' limits, photos and contacts.
     */
    @Query("SELECT MAX(timestamp) FROM company")
    fun loadMaxTimestamp(): Maybe<Long>
}
