/*
 * Splits contract charges into outstanding and upcoming lists, each empty unless supplied.
 */
package com.talsatro.perfectgym.data

data class Charges(val outstandingCharges: List<ContractCharge> = emptyList(),
                   val upcomingCharges: List<ContractCharge> = emptyList())
