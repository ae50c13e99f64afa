/*
 * Holds a single url string as a data value.
 */
package com.talsatro.perfectgym.data

data class FacilityBookingLink(
        val url: String
)
