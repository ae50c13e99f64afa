/*
 * Pulls bookedPersonalTraining out of the overlap data and wraps it with getOptional. This
 * produces the Optional form that PtOverlappingStateMapper expects as its pair's first item.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.data.BookedPersonalTraining
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.getOptional
import io.reactivex.functions.Function

private object PtOverlappingInfoMapper : Function<PtOverlappingData, Optional<BookedPersonalTraining>> {
    override fun apply(it: PtOverlappingData) = it.bookedPersonalTraining.getOptional()
}
