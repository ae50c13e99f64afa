/*
 * Returns the DbClassesVisit list from a DbLoadResult.Success; failed loads cannot reach this
 * mapping because only Success is accepted.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.appresult.DbLoadResult
import com.talsatro.perfectgym.data.DbClassesVisit

import io.reactivex.functions.Function

internal object VisitsListExtractor : Function<DbLoadResult.Success<List<DbClassesVisit>>, List<DbClassesVisit>> {
    override fun apply(it: DbLoadResult.Success<List<DbClassesVisit>>) = it.data
}
