/*
 * Returns the FullClassesDetails list held by a DbLoadResult.Success; the input type admits only
 * successes, so failed loads must be removed before this mapping.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.appresult.DbLoadResult
import com.talsatro.perfectgym.data.FullClassesDetails

import io.reactivex.functions.Function

internal object FullClassesDetailsListExtractor : Function<DbLoadResult.Success<List<FullClassesDetails>>, List<FullClassesDetails>> {
    override fun apply(it: DbLoadResult.Success<List<FullClassesDetails>>) = it.data
}
