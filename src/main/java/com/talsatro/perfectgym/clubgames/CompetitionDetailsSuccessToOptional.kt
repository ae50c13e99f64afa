/*
 * Wraps the data of a successful competition-details database load in the project's Optional
 * through the optional extension, so the next step gets an Optional; only Success results fit the
 * signature.
 */
package com.talsatro.perfectgym.clubgames

import com.talsatro.perfectgym.appresult.DbLoadResult
import com.talsatro.perfectgym.data.CompetitionDetails
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.optional

import io.reactivex.functions.Function

internal object CompetitionDetailsSuccessToOptional : Function<DbLoadResult.Success<CompetitionDetails>, Optional<CompetitionDetails>> {
    override fun apply(it: DbLoadResult.Success<CompetitionDetails>): Optional<CompetitionDetails> =
            it.data.optional
}
