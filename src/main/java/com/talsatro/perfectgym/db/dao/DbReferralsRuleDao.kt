/*
 * Keeps referral rules with soft deletion: loadAll hides rows flagged isDeleted, but
 * loadMaxTimestamp reads every row, so a deleted row can hold the maximum until clearDeleted or
 * clear removes it.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.DbReferralsRule
import io.reactivex.Maybe

/**
 * Room access to the referral rules (table referrals_rule).
 */
@Dao
interface DbReferralsRuleDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<DbReferralsRule>)

    @Query("SELECT * FROM referrals_rule WHERE isDeleted = 0")
    fun loadAll(): Maybe<List<DbReferralsRule>>

    @Query("SELECT MAX(timestamp) FROM referrals_rule")
    fun loadMaxTimestamp(): Maybe<Long>

    @Query("DELETE FROM referrals_rule WHERE isDeleted = 1")
    fun clearDeleted()

    @Query("DELETE FROM referrals_rule")
    fun clear()
}
