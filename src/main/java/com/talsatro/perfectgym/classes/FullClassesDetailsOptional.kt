/*
 * Turns the FullClassesDetails carried by a successful DbLoadResult into an Optional through the
 * optional extension, so later steps receive an Optional rather than the raw details.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.appresult.DbLoadResult
import com.talsatro.perfectgym.data.FullClassesDetails
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.optional

import io.reactivex.functions.Function

internal object FullClassesDetailsOptional : Function<DbLoadResult.Success<FullClassesDetails>, Optional<FullClassesDetails>> {
    override fun apply(it: DbLoadResult.Success<FullClassesDetails>): Optional<FullClassesDetails> = it.data.optional
}
