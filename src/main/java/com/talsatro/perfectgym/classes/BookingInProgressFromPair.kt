/*
 * Maps any pair of Long values to true, ignoring both values.
 */
package com.talsatro.perfectgym.classes

import io.reactivex.functions.Function

import kotlin.Pair

internal object BookingInProgressFromPair : Function<Pair<Long, Long>, Boolean> {
    override fun apply(it: Pair<Long, Long>) = true
}
