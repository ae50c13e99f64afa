/*
 * Wraps each Unit emission in an Optional<Unit> through the optional extension. The input value
 * itself carries no data.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.optional

import io.reactivex.functions.Function

import kotlin.Unit

object SummaryAfterScreenRefreshOptionalMapper : Function<Unit, Optional<Unit>> {
    override fun apply(it: Unit) = it.optional
}
