/*
 * Wraps the bookedPersonalTraining of PtOverlappingData in an Optional through the optional
 * extension. Downstream operators receive that container rather than the raw property value.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.data.BookedPersonalTraining
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.optional

import io.reactivex.functions.Function

object StartPtCancellingFlowOptionalMapper : Function<PtOverlappingData, Optional<BookedPersonalTraining>> {
    override fun apply(it: PtOverlappingData) = it.bookedPersonalTraining.optional
}
