/*
 * Passes only non-empty charge id lists, so empty lists are filtered out.
 */
package com.talsatro.perfectgym.profile.contracts.details

import io.reactivex.functions.Predicate

internal object HasChargeIds : Predicate<List<Long>> {

    override fun test(chargeIds: List<Long>): Boolean {
        return chargeIds.isNotEmpty()
    }
}
