/*
 * Returns DbDeleteResult.Success whenever called, with no input, to mark the deletion of succeeded
 * orders as done.
 */
package com.talsatro.perfectgym.profile.products

import com.talsatro.perfectgym.appresult.DbDeleteResult

import java.util.concurrent.Callable

internal object DeleteSucceededOrdersSuccess : Callable<DbDeleteResult> {

    override fun call(): DbDeleteResult {
        return DbDeleteResult.Success
    }

}
