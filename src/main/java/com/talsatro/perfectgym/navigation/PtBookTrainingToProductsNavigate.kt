/*
 * RxJava mapper that maps each ShowProduct event to a Navigate to Screen.PRODUCTS; it reads
 * nothing from the event.
 */
package com.talsatro.perfectgym.navigation

import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.Navigate

import io.reactivex.functions.Function

object PtBookTrainingToProductsNavigate : Function<AppEvent.User.Products.ShowProduct, Navigate> {
    override fun apply(it: AppEvent.User.Products.ShowProduct): Navigate = Navigate(Screen.PRODUCTS)
}
