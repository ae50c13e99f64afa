/*
 * Turns a throwable from deleting a payment into a DbDeleteResult.Failure that holds the original
 * error.
 */
package com.talsatro.perfectgym.profile.products

import com.talsatro.perfectgym.appresult.DbDeleteResult

import io.reactivex.functions.Function

internal object DeletePaymentFailure : Function<Throwable, DbDeleteResult> {

    override fun apply(it: Throwable) = DbDeleteResult.Failure(it)

}
