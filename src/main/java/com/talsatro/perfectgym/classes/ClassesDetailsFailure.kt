/*
 * Wraps any Throwable in a DbLoadResult.Failure typed for FullClassesDetails, so errors travel as
 * ordinary result values.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.appresult.DbLoadResult
import com.talsatro.perfectgym.data.FullClassesDetails

internal object ClassesDetailsFailure : (Throwable) -> DbLoadResult.Failure<FullClassesDetails> {
    override fun invoke(e: Throwable) = DbLoadResult.Failure<FullClassesDetails>(e)
}
