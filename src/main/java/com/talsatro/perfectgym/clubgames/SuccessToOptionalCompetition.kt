/*
 * Takes the data out of a successful DbLoadResult and wraps it in Optional. The parameter type
 * accepts only Success, so Failure results have to be filtered out before this mapper runs.
 */
package com.talsatro.perfectgym.clubgames

import com.talsatro.perfectgym.appresult.DbLoadResult
import com.talsatro.perfectgym.data.CompetitionDetails
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.optional
import io.reactivex.functions.Function

internal object SuccessToOptionalCompetition : Function<DbLoadResult.Success<CompetitionDetails>, Optional<CompetitionDetails>> {
    override fun apply(it: DbLoadResult.Success<CompetitionDetails>) = it.data.optional
}
