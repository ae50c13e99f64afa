/*
 * Result of booking personal training, carrying only the booking's id.
 */
package com.talsatro.perfectgym.data

data class BookPersonalTrainingResponse(val personalTrainingBookingId: Long)
