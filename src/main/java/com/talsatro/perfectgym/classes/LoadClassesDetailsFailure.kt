/*
 * A Kotlin function object rather than an RxJava Function; it wraps a load error into
 * DbLoadResult.Failure typed for a list of ClassesDetails.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.appresult.DbLoadResult
import com.talsatro.perfectgym.data.ClassesDetails

internal object LoadClassesDetailsFailure : (Throwable) -> DbLoadResult.Failure<List<ClassesDetails>> {

    override fun invoke(error: Throwable): DbLoadResult.Failure<List<ClassesDetails>> =
        DbLoadResult.Failure(error)
}
