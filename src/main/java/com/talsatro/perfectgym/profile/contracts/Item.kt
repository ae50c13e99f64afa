/*
 * Rows of the contracts list: headers or contracts.
 */
package com.talsatro.perfectgym.profile.contracts

import com.talsatro.perfectgym.util.WithStableId

sealed class Item : WithStableId {
    data class Header(val name: String) : Item() {
        /**
         * A header's id is its name's hash negated, so a hash of 7 gives an id of -7.
         */
        override val id: Long = -name.hashCode().toLong()
    }

    data class Contract(
        override val id: Long,
        val name: String,
        val status: ContractStatus
    ) : Item()
}
