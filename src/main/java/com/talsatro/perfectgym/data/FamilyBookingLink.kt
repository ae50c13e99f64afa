/*
 * Wraps a single URL string as its own type for family booking.
 */
package com.talsatro.perfectgym.data

data class FamilyBookingLink(val url: String)
