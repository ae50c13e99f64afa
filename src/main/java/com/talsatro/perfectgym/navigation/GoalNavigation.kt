/*
 * Maps each Unit signal to a Navigate to GOAL, with false as the second argument.
 */
package com.talsatro.perfectgym.navigation

import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.data.Navigate

import io.reactivex.functions.Function

internal object GoalNavigation : Function<Unit, Navigate> {
    override fun apply(it: Unit) = Navigate(Screen.GOAL, false)
}
