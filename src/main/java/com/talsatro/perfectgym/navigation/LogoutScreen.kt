/*
 * RxJava mapper that returns Screen.LOGIN for every Unit emission it receives.
 */
package com.talsatro.perfectgym.navigation

import com.talsatro.perfectgym.Screen

import io.reactivex.functions.Function

object LogoutScreen : Function<Unit, Screen> {
    override fun apply(it: Unit): Screen = Screen.LOGIN
}
