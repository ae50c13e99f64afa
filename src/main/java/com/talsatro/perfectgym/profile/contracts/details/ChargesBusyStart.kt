/*
 * Turns each charge id list, whatever its contents, into the value true.
 */
package com.talsatro.perfectgym.profile.contracts.details

import io.reactivex.functions.Function

internal object ChargesBusyStart : Function<List<Long>, Boolean> {

    override fun apply(chargeIds: List<Long>): Boolean {
        return true
    }
}
