/*
 * RxJava mapper that wraps the incoming Screen in Navigate(screen, false, true), so the target
 * comes from upstream.
 */
package com.talsatro.perfectgym.navigation

import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.data.Navigate

import io.reactivex.functions.Function

object StartScreenNavigate : Function<Screen, Navigate> {
    override fun apply(it: Screen): Navigate = Navigate(it, false, true)
}
