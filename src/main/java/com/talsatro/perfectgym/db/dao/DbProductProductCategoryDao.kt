/*
 * Links products to their categories, synced in batches. DbProductDao joins the live links to
 * group a club's products.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.DbProductProductCategory
import io.reactivex.Maybe

/**
 * Room access to the categories of each product (table product_product_category).
 */
@Dao
interface DbProductProductCategoryDao {
    /**
     * A link already stored under the same primary key is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<DbProductProductCategory>)

    @Query("SELECT * FROM product_product_category WHERE isDeleted = 0")
    fun loadAll(): Maybe<List<DbProductProductCategory>>

    /**
     * Counts soft-deleted links too. The result is NULL on an empty table.
     */
    @Query("SELECT MAX(timestamp) FROM product_product_category")
    fun loadMaxTimestamp(): Maybe<Long>

    /**
     * Returns one company's live links, available categories or not.
     */
    @Query("SELECT * FROM product_product_category WHERE companyId = :companyId AND isDeleted = 0")
    fun load(companyId: Long): Maybe<List<DbProductProductCategory>>

    /**
     * Removes every product-category link.
     */
    @Query("DELETE FROM product_product_category")
    fun clear()
}
