/*
 * Models the rows of a bought-products list as a sealed set of variants: purchased items, headers,
 * pending orders and failed orders, each with a stable id. An item can make a header for its type.
 */
package com.talsatro.perfectgym.profile.products

import com.talsatro.perfectgym.util.WithStableId
import org.threeten.bp.Instant

sealed class BoughtItem : WithStableId {

    data class Item(
        override val id: Long,
        val name: String,
        val quantity: String?,
        val expireDate: String?,
        val clubName: String,
        val purchaseDate: String,
        override val type: String
    ) : BoughtItem(), TypedItem {

        /**
         * The header's id is the item's id negated, so item 42 gives header -42, keeping the two
         * ids apart unless the id is zero.
         */
        fun toHeader() = Header(-id, translateType(type))
    }

    data class Header(
        override val id: Long,
        val name: String
    ) : BoughtItem()

    data class PendingItem(
        override val id: Long,
        val name: String,
        val orderDate: Instant
    ) : BoughtItem()

    data class ErrorItem(
        override val id: Long,
        val name: String,
        val orderDate: Instant,
        val errorTitle: String?,
        val paymentId: String
    ) : BoughtItem()
}
