/*
 * Tests a Refresh event and returns true only when its type is DataType.ClassesRatings; refreshes
 * of any other data type return false.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.DataType

import io.reactivex.functions.Predicate

internal object ClassesRatingsRefreshFilter : Predicate<AppEvent.User.Refresh<*>> {
    override fun test(it: AppEvent.User.Refresh<*>) = it.type is DataType.ClassesRatings
}
