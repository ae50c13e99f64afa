/*
 * RxJava mapper that turns each RateClasses event into a Navigate to Screen.CLASSES_RATING without
 * reading anything from the event.
 */
package com.talsatro.perfectgym.navigation

import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.Navigate

import io.reactivex.functions.Function

object RateClassesNavigate : Function<AppEvent.User.RateClasses, Navigate> {
    override fun apply(it: AppEvent.User.RateClasses): Navigate = Navigate(Screen.CLASSES_RATING)
}
