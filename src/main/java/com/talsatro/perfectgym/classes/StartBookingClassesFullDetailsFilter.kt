/*
 * Keeps a pair of an event class id and optional class details only when details are present and
 * their id equals the event's id.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.data.FullClassesDetails
import com.talsatro.perfectgym.util.Optional

import io.reactivex.functions.Predicate

import kotlin.Pair

object StartBookingClassesFullDetailsFilter : Predicate<Pair<Long, Optional<FullClassesDetails>>> {
    override fun test(pair: Pair<Long, Optional<FullClassesDetails>>): Boolean {
        val (eventClassesId, classesOptionalContainer) = pair

        return when {
            // An empty container is rejected before comparing ids. For example, (7, details with
            // id 7) passes, while (7, details with id 8) fails.
            !classesOptionalContainer.isNotNull() -> false
            else -> eventClassesId == classesOptionalContainer.value?.id
        }
    }
}
