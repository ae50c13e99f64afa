/*
 * Builds a PtCancellingFlow Start event from a booked personal training. Only its bookingId is
 * carried over, and every other field of the booking is dropped.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.data.BookedPersonalTraining
import com.talsatro.perfectgym.pt.PtCancellingFlow

import io.reactivex.functions.Function

object StartPtCancellingFlowEventMapper : Function<BookedPersonalTraining, PtCancellingFlow.Event.Start> {
    override fun apply(it: BookedPersonalTraining) = PtCancellingFlow.Event.Start(it.bookingId)
}
