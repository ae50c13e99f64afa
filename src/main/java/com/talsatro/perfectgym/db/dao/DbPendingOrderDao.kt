/*
 * Tracks the user's product orders awaiting payment. loadPendingOrders joins them with product
 * names, delete drops the orders of one payment, and clear removes all of them.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.DbPendingOrder
import com.talsatro.perfectgym.data.PendingOrder
import io.reactivex.Maybe

/**
 * Room access to the user's product orders awaiting payment (table pending_order).
 */
@Dao
interface DbPendingOrderDao {
    /**
     * An order already stored under the same primary key is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<DbPendingOrder>)

    /**
     * Returns every row; this table has no isDeleted filter.
     */
    @Query("SELECT * FROM pending_order")
    fun loadAll(): Maybe<List<DbPendingOrder>>

    /**
     * The orders with their product names, the latest first.
     */
    @Query("SELECT o.productId, COALESCE(p.name, '') AS name, o.orderDate, o.status, o.paymentId, o.error " +
        "FROM pending_order o LEFT JOIN product p ON p.id = o.productId ORDER BY julianday(o.orderDate) DESC")
    /**
     * The LEFT JOIN keeps an order whose product is not stored. Its name comes back as an empty
     * string through COALESCE instead of NULL.
     */
    fun loadPendingOrders(): Maybe<List<PendingOrder>>

    /**
     * Removes every order carrying this paymentId, whether one or several. A paymentId with no
     * rows changes nothing.
     */
    @Query("DELETE FROM pending_order WHERE paymentId = :paymentId")
    fun delete(paymentId: String)

    /**
     * Removes every pending order.
     */
    @Query("DELETE FROM pending_order")
    fun clear()
}
