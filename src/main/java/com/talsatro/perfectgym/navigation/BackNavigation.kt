/*
 * Maps each Unit signal to a Navigate built from only the BACK constant.
 */
package com.talsatro.perfectgym.navigation

import com.talsatro.perfectgym.data.Navigate
import com.talsatro.perfectgym.util.BACK

import io.reactivex.functions.Function

internal object BackNavigation : Function<Unit, Navigate> {
    override fun apply(it: Unit) = Navigate(BACK)
}
