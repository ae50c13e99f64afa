/*
 * RxJava mapper that turns each Products ChooseClub event into a Navigate built from the shared
 * BACK constant and ignores the event's data.
 */
package com.talsatro.perfectgym.navigation

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.Navigate
import com.talsatro.perfectgym.util.BACK

import io.reactivex.functions.Function

object ProductsChosenClubNavigate : Function<AppEvent.User.Products.ChooseClub, Navigate> {
    override fun apply(it: AppEvent.User.Products.ChooseClub): Navigate = Navigate(BACK)
}
