/*
 * A Kotlin function object that wraps a loaded list of ClassesDetails in DbLoadResult.Success
 * unchanged, so the same list, even an empty one, reaches the consumer.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.appresult.DbLoadResult
import com.talsatro.perfectgym.data.ClassesDetails

internal object LoadClassesDetailsSuccess : (List<ClassesDetails>) -> DbLoadResult.Success<List<ClassesDetails>> {

    override fun invoke(classesDetails: List<ClassesDetails>): DbLoadResult.Success<List<ClassesDetails>> =
        DbLoadResult.Success(classesDetails)
}
