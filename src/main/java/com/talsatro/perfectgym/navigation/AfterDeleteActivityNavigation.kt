/*
 * Maps each Unit signal to a Navigate to Screen.UNKNOWN with false as the second argument.
 */
package com.talsatro.perfectgym.navigation

import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.data.Navigate

import io.reactivex.functions.Function

internal object AfterDeleteActivityNavigation : Function<Unit, Navigate> {
    override fun apply(it: Unit) = Navigate(Screen.UNKNOWN, false)
}
