/*
 * Wraps an error thrown while clearing pending orders in a DbDeleteResult.Failure that keeps the
 * original throwable.
 */
package com.talsatro.perfectgym.profile.products

import com.talsatro.perfectgym.appresult.DbDeleteResult

import io.reactivex.functions.Function

internal object ClearPendingOrdersFailure : Function<Throwable, DbDeleteResult> {

    override fun apply(it: Throwable) = DbDeleteResult.Failure(it)

}
