/*
 * Supplies DbSaveResult.Success when a save completes.
 */
package com.talsatro.perfectgym.profile.products

import com.talsatro.perfectgym.appresult.DbSaveResult
import java.util.concurrent.Callable

internal object SaveSuccessCallable : Callable<DbSaveResult> {
    override fun call(): DbSaveResult = DbSaveResult.Success
}
