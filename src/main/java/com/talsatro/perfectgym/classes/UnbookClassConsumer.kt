/*
 * Maps any pair of Long values to Unit, discarding both.
 */
package com.talsatro.perfectgym.classes

import io.reactivex.functions.Function

import kotlin.Pair

internal object UnbookClassConsumer : Function<Pair<Long, Long>, Unit> {
    override fun apply(it: Pair<Long, Long>) = Unit
}
