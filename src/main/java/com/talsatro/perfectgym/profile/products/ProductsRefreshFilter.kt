/*
 * Accepts a refresh event only when its data type is DataType.Products; refresh events of any
 * other type are rejected.
 */
package com.talsatro.perfectgym.profile.products

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.DataType

import io.reactivex.functions.Predicate

object ProductsRefreshFilter : Predicate<AppEvent.User.Refresh<*>> {
    override fun test(it: AppEvent.User.Refresh<*>) = it.type is DataType.Products

}
