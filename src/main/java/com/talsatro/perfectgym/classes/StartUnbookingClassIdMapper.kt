/*
 * Extracts the nullable class id from a StartUnbooking event without changing it, so a null id
 * passes through.
 */
package com.talsatro.perfectgym.classes

import io.reactivex.functions.Function

object StartUnbookingClassIdMapper : Function<Classes.Event.StartUnbooking, Long?> {
    override fun apply(it: Classes.Event.StartUnbooking) = it.classesId
}
