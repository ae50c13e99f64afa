/*
 * RxJava mapper that ignores the Boolean value and emits Navigate(Screen.MEMBERSHIP, false, true)
 * for every emission.
 */
package com.talsatro.perfectgym.navigation

import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.data.Navigate

import io.reactivex.functions.Function

object MembershipNavigateMapper : Function<Boolean, Navigate> {
    override fun apply(it: Boolean): Navigate = Navigate(Screen.MEMBERSHIP, false, true)
}
