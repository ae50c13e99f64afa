/*
 * Unwraps the details from the pair and drops the id. value!! throws on an empty Optional, so
 * pairs must first pass a filter such as StartUnbookingEventFilter.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.data.FullClassesDetails
import com.talsatro.perfectgym.util.Optional

import io.reactivex.functions.Function

import kotlin.Pair

object StartUnbookingEventDetailsMapper : Function<Pair<Long, Optional<FullClassesDetails>>, FullClassesDetails> {
    override fun apply(pair: Pair<Long, Optional<FullClassesDetails>>) = pair.second.value!!
}
