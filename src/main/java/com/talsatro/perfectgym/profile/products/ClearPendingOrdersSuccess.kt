/*
 * Returns DbDeleteResult.Success on every call; it takes no input and reads no state.
 */
package com.talsatro.perfectgym.profile.products

import com.talsatro.perfectgym.appresult.DbDeleteResult

import java.util.concurrent.Callable

internal object ClearPendingOrdersSuccess : Callable<DbDeleteResult> {

    override fun call() = DbDeleteResult.Success

}
