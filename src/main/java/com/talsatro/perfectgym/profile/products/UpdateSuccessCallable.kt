/*
 * Supplies DbSaveResult.Success when an update completes.
 */
package com.talsatro.perfectgym.profile.products

import com.talsatro.perfectgym.appresult.DbSaveResult
import java.util.concurrent.Callable

internal object UpdateSuccessCallable : Callable<DbSaveResult> {
    override fun call(): DbSaveResult = DbSaveResult.Success
}
