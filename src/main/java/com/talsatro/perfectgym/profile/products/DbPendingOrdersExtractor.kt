/*
 * Unwraps the data list from a successful database load, so an Rx map step yields just the pending
 * orders.
 */
package com.talsatro.perfectgym.profile.products

import com.talsatro.perfectgym.appresult.DbLoadResult
import com.talsatro.perfectgym.data.DbPendingOrder
import io.reactivex.functions.Function

internal object DbPendingOrdersExtractor :
    Function<DbLoadResult.Success<List<DbPendingOrder>>, List<DbPendingOrder>> {
    override fun apply(dbResult: DbLoadResult.Success<List<DbPendingOrder>>) = dbResult.data
}
