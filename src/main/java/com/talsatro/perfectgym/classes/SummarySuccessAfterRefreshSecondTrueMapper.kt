/*
 * Maps each Unit signal to the constant true and ignores the input.
 */
package com.talsatro.perfectgym.classes

import io.reactivex.functions.Function

import kotlin.Unit

object SummarySuccessAfterRefreshSecondTrueMapper : Function<Unit, Boolean> {
    override fun apply(it: Unit): Boolean = true
}
