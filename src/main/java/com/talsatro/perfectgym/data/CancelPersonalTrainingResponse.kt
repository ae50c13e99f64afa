/*
 * Holds only the booking id of the personal training named in a cancellation response.
 */
package com.talsatro.perfectgym.data

data class CancelPersonalTrainingResponse(val personalTrainingBookingId: Long)
