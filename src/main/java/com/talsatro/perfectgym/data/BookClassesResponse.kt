/*
 * Result of booking a class: the booking id and whether the booking is on standby.
 */
package com.talsatro.perfectgym.data

data class BookClassesResponse(val classBookingId: Long, val isStandby: Boolean)
