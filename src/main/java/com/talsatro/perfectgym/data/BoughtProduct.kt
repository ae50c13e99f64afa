/*
 * Describes one purchased product, with its club, purchase and expiry times. Room maps the fields
 * of the nullable embedded quantity as columns of the same row.
 */
package com.talsatro.perfectgym.data

import androidx.room.Embedded

data class BoughtProduct(val id: Long,
                         val productId: Long,
                         val name: String,
                         @Embedded val quantity: ProductQuantity?,
                         val purchaseDateUtc: String,
                         val expireDateUtc: String?,
                         val clubName: String,
                         val active: String?,
                         val type: String)
