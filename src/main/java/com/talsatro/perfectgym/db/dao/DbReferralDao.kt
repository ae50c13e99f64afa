/*
 * Stores the people the user referred. It returns the live rows and can purge soft-deleted ones.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.DbReferral
import io.reactivex.Maybe

/**
 * Room access to the people the user referred (table referral).
 */
@Dao
interface DbReferralDao {
    /**
     * A referral already stored under the same primary key is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<DbReferral>)

    @Query("SELECT * FROM referral WHERE isDeleted = 0")
    fun loadAll(): Maybe<List<DbReferral>>

    /**
     * Counts soft-deleted referrals until clearDeleted removes them. The result is NULL on an
     * empty table.
     */
    @Query("SELECT MAX(timestamp) FROM referral")
    fun loadMaxTimestamp(): Maybe<Long>

    /**
     * Physically removes the referrals loadAll already hides.
     */
    @Query("DELETE FROM referral WHERE isDeleted = 1")
    fun clearDeleted()

    /**
     * Removes every referral.
     */
    @Query("DELETE FROM referral")
    fun clear()
}
