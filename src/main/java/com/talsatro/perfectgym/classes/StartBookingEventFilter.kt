/*
 * Passes only PtOverlappingData whose second component is null, and rejects the rest.
 */
package com.talsatro.perfectgym.classes

import io.reactivex.functions.Predicate

object StartBookingEventFilter : Predicate<PtOverlappingData> {
    override fun test(data: PtOverlappingData) = data!!.component2() == null
}
