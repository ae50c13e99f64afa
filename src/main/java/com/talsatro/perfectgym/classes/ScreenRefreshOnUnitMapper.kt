/*
 * Turns each Unit signal into true, yielding one boolean flag per emission.
 */
package com.talsatro.perfectgym.classes

import io.reactivex.functions.Function

private object ScreenRefreshOnUnitMapper : Function<Unit, Boolean> {
    override fun apply(it: Unit) = true
}
