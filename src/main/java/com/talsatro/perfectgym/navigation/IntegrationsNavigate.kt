/*
 * RxJava mapper from Unit to a Navigate targeting Screen.INTEGRATIONS, with false passed as the
 * second constructor argument.
 */
package com.talsatro.perfectgym.navigation

import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.data.Navigate

import io.reactivex.functions.Function

object IntegrationsNavigate : Function<Unit, Navigate> {
    override fun apply(it: Unit) = Navigate(Screen.INTEGRATIONS, false)
}
