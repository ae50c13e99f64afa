/*
 * Copies a ChooseScreen event's screen, stack and clear values straight into a Navigate, so the
 * event decides all three.
 */
package com.talsatro.perfectgym.navigation

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.Navigate

import io.reactivex.functions.Function

internal object ChooseScreenNavigation : Function<AppEvent.User.ChooseScreen, Navigate> {
    /**
     * The arguments are positional, so their order must match Navigate's own parameter order.
     */
    override fun apply(it: AppEvent.User.ChooseScreen) = with(it) { Navigate(screen, stack, clear) }
}
