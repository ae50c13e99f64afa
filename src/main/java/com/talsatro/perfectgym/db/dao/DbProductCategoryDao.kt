/*
 * Stores product categories. It lists them unfiltered by company or, for one company, only those
 * available, and wipes them with clear.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.DbProductCategory
import io.reactivex.Maybe

/**
 * Room access to the product categories (table product_category).
 */
@Dao
interface DbProductCategoryDao {
    /**
     * A category already stored under the same primary key is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<DbProductCategory>)

    @Query("SELECT * FROM product_category WHERE isDeleted = 0")
    fun loadAll(): Maybe<List<DbProductCategory>>

    /**
     * Counts soft-deleted categories too. The result is NULL on an empty table.
     */
    @Query("SELECT MAX(timestamp) FROM product_category")
    fun loadMaxTimestamp(): Maybe<Long>

    /**
     * Stricter than loadAll: a category must also be available. This is the same test DbProductDao
     * applies when it attaches categories to products.
     */
    @Query("SELECT * FROM product_category WHERE companyId = :companyId AND isDeleted = 0 AND isAvailable = 1")
    fun load(companyId: Long): Maybe<List<DbProductCategory>>

    /**
     * Removes every category.
     */
    @Query("DELETE FROM product_category")
    fun clear()
}
