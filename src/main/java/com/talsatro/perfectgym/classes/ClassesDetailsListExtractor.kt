/*
 * Unwraps the ClassesDetails list from a DbLoadResult.Success; since only Success is accepted,
 * failures must be separated out before this step.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.appresult.DbLoadResult
import com.talsatro.perfectgym.data.ClassesDetails

import io.reactivex.functions.Function

internal object ClassesDetailsListExtractor : Function<DbLoadResult.Success<List<ClassesDetails>>, List<ClassesDetails>> {
    override fun apply(it: DbLoadResult.Success<List<ClassesDetails>>) = it.data
}
