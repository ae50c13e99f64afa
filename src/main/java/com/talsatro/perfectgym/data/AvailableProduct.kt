/*
 * Describes a purchasable product; Room's @Embedded stores the fields of defaultPriceGross as
 * columns of the enclosing row, not in a separate table.
 */
package com.talsatro.perfectgym.data

import androidx.room.Embedded

data class AvailableProduct(val id: Long,
                            val categoryId: Long? = null,
                            val name: String,
                            val description: String?,
                            val active: String?,
                            @Embedded val defaultPriceGross: ProductPrice,
                            val companyId: Long)
