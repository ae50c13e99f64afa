/*
 * Unwraps the DbClassBooking list from a DbLoadResult.Success; only Success is accepted, so failed
 * loads must be handled before this mapping.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.appresult.DbLoadResult
import com.talsatro.perfectgym.data.DbClassBooking

import io.reactivex.functions.Function

internal object DbBookingListExtractor : Function<DbLoadResult.Success<List<DbClassBooking>>, List<DbClassBooking>> {
    override fun apply(it: DbLoadResult.Success<List<DbClassBooking>>) = it.data
}
