/*
 * Keeps a pair of an event class id and optional details only when details are present and carry
 * the same id.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.data.FullClassesDetails
import com.talsatro.perfectgym.util.Optional

import io.reactivex.functions.Predicate

import kotlin.Pair

object StartUnbookingEventFilter : Predicate<Pair<Long, Optional<FullClassesDetails>>> {
    override fun test(pair: Pair<Long, Optional<FullClassesDetails>>): Boolean {
        val (eventClassesId, classesOptionalContainer) = pair

        return when {
            // An empty container fails at once. For example, (3, details with id 3) passes, while
            // (3, details with id 4) does not.
            !classesOptionalContainer.isNotNull() -> false
            else -> eventClassesId == classesOptionalContainer.value?.id
        }
    }
}
