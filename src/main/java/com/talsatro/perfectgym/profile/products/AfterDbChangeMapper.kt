/*
 * Discards a database Success result and emits Unit, so only its arrival is passed on.
 */
package com.talsatro.perfectgym.profile.products

import com.talsatro.perfectgym.appresult.Success

import io.reactivex.functions.Function

internal object AfterDbChangeMapper : Function<Success, Unit> {

    override fun apply(t: Success) = Unit

}
