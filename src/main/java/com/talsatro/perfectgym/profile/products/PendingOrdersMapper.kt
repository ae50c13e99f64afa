/*
 * Unwraps a successful database load and passes its list of pending orders on unchanged, even when
 * the list is empty.
 */
package com.talsatro.perfectgym.profile.products

import com.talsatro.perfectgym.appresult.DbLoadResult
import com.talsatro.perfectgym.data.PendingOrder

import io.reactivex.functions.Function

internal object PendingOrdersMapper : Function<DbLoadResult.Success<List<PendingOrder>>, List<PendingOrder>> {
    override fun apply(it: DbLoadResult.Success<List<PendingOrder>>) = it.data
}
