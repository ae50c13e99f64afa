/*
 * Stores the prizes offered for referrals. It returns the live ones and can purge soft-deleted
 * rows.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.DbReferralsPrize
import io.reactivex.Maybe

/**
 * Room access to the referral prizes (table referrals_prize).
 */
@Dao
interface DbReferralsPrizeDao {
    /**
     * A prize already stored under the same primary key is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<DbReferralsPrize>)

    @Query("SELECT * FROM referrals_prize WHERE isDeleted = 0")
    fun loadAll(): Maybe<List<DbReferralsPrize>>

    /**
     * Includes soft-deleted prizes until clearDeleted removes them. After that, the maximum covers
     * only the live rows.
     */
    @Query("SELECT MAX(timestamp) FROM referrals_prize")
    fun loadMaxTimestamp(): Maybe<Long>

    /**
     * Physically removes the prizes loadAll already hides.
     */
    @Query("DELETE FROM referrals_prize WHERE isDeleted = 1")
    fun clearDeleted()

    /**
     * Removes every prize.
     */
    @Query("DELETE FROM referrals_prize")
    fun clear()
}
