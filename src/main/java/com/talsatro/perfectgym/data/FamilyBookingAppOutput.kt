/*
 * Holds one Boolean stream telling whether family booking work is busy.
 */
package com.talsatro.perfectgym.data

import io.reactivex.Observable

data class FamilyBookingAppOutput(
        val isBusyS: Observable<Boolean>
)
