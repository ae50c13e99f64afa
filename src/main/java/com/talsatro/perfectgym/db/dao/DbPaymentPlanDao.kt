/*
 * Stores the payment plans of the user's contracts. Rows are synced in batches, read back without
 * soft-deleted ones, and wiped by clear.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.DbPaymentPlan
import io.reactivex.Maybe

/**
 * Room access to the payment plans of the user's contracts (table payment_plan).
 */
@Dao
interface DbPaymentPlanDao {
    /**
     * A plan already stored under the same primary key is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<DbPaymentPlan>)

    @Query("SELECT * FROM payment_plan WHERE isDeleted = 0")
    fun loadAll(): Maybe<List<DbPaymentPlan>>

    /**
     * Counts soft-deleted plans as well. The result is NULL on an empty table.
     */
    @Query("SELECT MAX(timestamp) FROM payment_plan")
    fun loadMaxTimestamp(): Maybe<Long>

    /**
     * Removes every payment plan.
     */
    @Query("DELETE FROM payment_plan")
    fun clear()
}
