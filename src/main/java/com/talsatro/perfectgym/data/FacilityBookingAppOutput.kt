/*
 * Wraps one Observable of busy flags as the output value.
 */
package com.talsatro.perfectgym.data

import io.reactivex.Observable

data class FacilityBookingAppOutput(val isBusyS: Observable<Boolean>)
