/*
 * Reduces a products refresh event to Unit, so later steps see only that a refresh was requested.
 */
package com.talsatro.perfectgym.profile.products

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.DataType

import io.reactivex.functions.Function

internal object RefreshProductsTrigger : Function<AppEvent.User.Refresh<DataType.Products>, Unit> {

    override fun apply(it: AppEvent.User.Refresh<DataType.Products>) = Unit

}
