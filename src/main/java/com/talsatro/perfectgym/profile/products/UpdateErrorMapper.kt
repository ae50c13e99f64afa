/*
 * Turns an update error into DbSaveResult.Failure, so the failure becomes a value.
 */
package com.talsatro.perfectgym.profile.products

import com.talsatro.perfectgym.appresult.DbSaveResult
import io.reactivex.functions.Function

internal object UpdateErrorMapper : Function<Throwable, DbSaveResult> {
    override fun apply(throwable: Throwable): DbSaveResult = DbSaveResult.Failure(throwable)
}
