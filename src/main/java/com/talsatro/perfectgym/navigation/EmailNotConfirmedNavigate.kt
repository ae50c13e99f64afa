/*
 * RxJava mapper that ignores its Optional input entirely and returns a new Navigate to
 * Screen.MEMBERSHIP for every emission.
 */
package com.talsatro.perfectgym.navigation

import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.data.Navigate
import com.talsatro.perfectgym.util.Optional

import io.reactivex.functions.Function

object EmailNotConfirmedNavigate : Function<Optional<Boolean>, Navigate> {
    override fun apply(it: Optional<Boolean>): Navigate = Navigate(Screen.MEMBERSHIP)
}
