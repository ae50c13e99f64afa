package com.talsatro.perfectgym.data

/**
 * Purchase and expiry dates stay as UTC strings; expiry, quantity and active may be absent.
 */
data class BoughtProduct(val id: Long,
                         val productId: Long,
                         val name: String,
                         val quantity: ProductQuantity?,
                         val purchaseDateUtc: String,
                         val expireDateUtc: String?,
                         val clubName: String,
                         val active: String?,
                         val type: String)
