/*
 * Maps any DbLoadResult of a ClassesDetails list to false, success or failure alike, because the
 * input is never inspected.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.appresult.DbLoadResult
import com.talsatro.perfectgym.data.ClassesDetails

import io.reactivex.functions.Function

internal object ClassesLoadingOnDbResult : Function<DbLoadResult<List<ClassesDetails>>, Boolean> {
    override fun apply(it: DbLoadResult<List<ClassesDetails>>) = false
}
