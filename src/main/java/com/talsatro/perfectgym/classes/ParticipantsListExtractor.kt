/*
 * Returns the DbClassesParticipant list from a DbLoadResult.Success; because only the Success type
 * is accepted, failed loads must be handled before this step.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.appresult.DbLoadResult
import com.talsatro.perfectgym.data.DbClassesParticipant

import io.reactivex.functions.Function

internal object ParticipantsListExtractor : Function<DbLoadResult.Success<List<DbClassesParticipant>>, List<DbClassesParticipant>> {
    override fun apply(it: DbLoadResult.Success<List<DbClassesParticipant>>) = it.data
}
