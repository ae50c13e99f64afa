/*
 * Wraps a FullClassesDetails value in DbLoadResult.Success, mirroring ClassesDetailsFailure, which
 * builds the Failure variant for the same type.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.appresult.DbLoadResult
import com.talsatro.perfectgym.data.FullClassesDetails

internal object FullClassesDetailsSuccess : (FullClassesDetails) -> DbLoadResult.Success<FullClassesDetails> {
    override fun invoke(details: FullClassesDetails) = DbLoadResult.Success(details)
}
