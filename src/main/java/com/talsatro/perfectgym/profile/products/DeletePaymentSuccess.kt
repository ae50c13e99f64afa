/*
 * Returns DbDeleteResult.Success on every call, with no input, for a finished payment deletion.
 */
package com.talsatro.perfectgym.profile.products

import com.talsatro.perfectgym.appresult.DbDeleteResult

import java.util.concurrent.Callable

internal object DeletePaymentSuccess : Callable<DbDeleteResult> {

    override fun call() = DbDeleteResult.Success

}
