/*
 * Turns each Unit emission into true, with the same body as
 * SummarySuccessAfterRefreshSecondTrueMapper.
 */
package com.talsatro.perfectgym.classes

import io.reactivex.functions.Function

import kotlin.Unit

object SummarySuccessAfterRefreshTrueMapper : Function<Unit, Boolean> {
    override fun apply(it: Unit): Boolean = true
}
