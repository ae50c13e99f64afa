/*
 * Maps every charge id list, empty or not, to true.
 */
package com.talsatro.perfectgym.profile.contracts.details

import io.reactivex.functions.Function

internal object ChargesBusyEnd : Function<List<Long>, Boolean> {

    override fun apply(chargeIds: List<Long>): Boolean {
        return true
    }
}
