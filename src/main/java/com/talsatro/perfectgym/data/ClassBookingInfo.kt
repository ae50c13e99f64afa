/*
 * Pairs a class id with a booking id, plus sign-up and reserve-list flags.
 */
package com.talsatro.perfectgym.data

data class ClassBookingInfo(
    val classesId: Long,
    val bookingId: Long,
    val signedUp: Boolean,
    val signedUpOnReserveList: Boolean
)
