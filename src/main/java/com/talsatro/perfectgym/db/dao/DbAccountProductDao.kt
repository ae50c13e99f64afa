/*
 * Stores purchased product rows and reads them back, joined with product and club data. The join
 * yields the view the user sees of what they still hold; the caller supplies currentTime, which
 * decides what counts as expired.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.BoughtProduct
import com.talsatro.perfectgym.data.DbAccountProduct
import io.reactivex.Maybe
import org.threeten.bp.Instant

/**
 * Room access to the products the user bought (table account_product).
 */
@Dao
interface DbAccountProductDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<DbAccountProduct>)

    @Query("SELECT * FROM account_product WHERE isDeleted = 0")
    fun loadAll(): Maybe<List<DbAccountProduct>>

    @Query("SELECT MAX(timestamp) FROM account_product")
    fun loadMaxTimestamp(): Maybe<Long>

    /**
     * Bought products not yet expired at currentTime, grouped by product type, newest purchase first.
     */
    @Query("SELECT ap.id, ap.productId, p.name, ap.initialQuantity, ap.currentQuantity, ap.purchaseDateUtc, " +
        "ap.expireDateUtc, COALESCE(cl.name, '') AS clubName, p.active, p.type " +
        "FROM account_product ap JOIN product p ON p.id = ap.productId LEFT JOIN club cl ON cl.id = ap.clubId " +
        "WHERE ap.isDeleted = 0 AND (ap.expireDateUtc IS NULL OR julianday(ap.expireDateUtc) > julianday(:currentTime)) " +
        "ORDER BY p.type, julianday(ap.purchaseDateUtc) DESC")
    /**
     * A purchase with no expireDateUtc is always kept. One whose expiry equals currentTime is
     * dropped, because the test is strictly greater. For example, expiry 12:00 with currentTime
     * 12:00 is left out. The inner join on product drops purchases whose product row is missing.
     * The left join on club turns a missing club into an empty clubName.
     */
    fun loadBoughtProducts(currentTime: Instant): Maybe<List<BoughtProduct>>

    @Query("DELETE FROM account_product")
    fun clear()
}
