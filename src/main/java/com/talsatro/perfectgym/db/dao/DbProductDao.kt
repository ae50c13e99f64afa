/*
 * Stores products and builds the list of products on sale in one club. The list combines the
 * product, the club's price from product_club and the product's available categories.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.AvailableProduct
import com.talsatro.perfectgym.data.DbProduct
import io.reactivex.Maybe

/**
 * Room access to the products for sale (table product).
 */
@Dao
interface DbProductDao {
    /**
     * A product already stored under the same primary key is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<DbProduct>)

    @Query("SELECT * FROM product WHERE isDeleted = 0")
    fun loadAll(): Maybe<List<DbProduct>>

    /**
     * Counts soft-deleted products too. The result is NULL on an empty table.
     */
    @Query("SELECT MAX(timestamp) FROM product")
    fun loadMaxTimestamp(): Maybe<Long>

    /**
     * Products on sale in the club at the club's price, one row per available category of the product
     * (categoryId null when it has none).
     */
    @Query("SELECT p.id, ppc.productCategoryId AS categoryId, p.name, p.description, p.active, pc.value, " +
        "pc.currencyIso, p.companyId FROM product p " +
        "JOIN product_club pc ON pc.productId = p.id AND pc.clubId = :clubId AND pc.isDeleted = 0 " +
        "LEFT JOIN product_product_category ppc ON ppc.productId = p.id AND ppc.isDeleted = 0 AND ppc.productCategoryId " +
        "IN (SELECT id FROM product_category WHERE isDeleted = 0 AND isAvailable = 1) " +
        "WHERE p.isDeleted = 0 AND p.isAvailable = 1 ORDER BY p.name")
    /**
     * The inner join drops any product without a live product_club row for clubId. The LEFT JOIN
     * then multiplies rows per category. A product in two available categories comes back twice
     * with the same price. A product whose only category is unavailable or soft-deleted comes back
     * once with a NULL categoryId.
     */
    fun loadAvailableProductsWithCategories(clubId: Long): Maybe<List<AvailableProduct>>

    /**
     * Removes every product.
     */
    @Query("DELETE FROM product")
    fun clear()
}
