/*
 * Maps each Unit signal to true and ignores the input.
 */
package com.talsatro.perfectgym.profile.products

import io.reactivex.functions.Function

internal object RefreshStarted : Function<Unit, Boolean> {
    override fun apply(it: Unit) = true
}
