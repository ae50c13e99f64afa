/*
 * Unwraps the ChallengeDetails carried by a successful database load for an RxJava map step; only
 * Success results fit the signature.
 */
package com.talsatro.perfectgym.clubgames

import com.talsatro.perfectgym.appresult.DbLoadResult
import com.talsatro.perfectgym.data.ChallengeDetails

import io.reactivex.functions.Function

internal object SelectedChallengeSelector : Function<DbLoadResult.Success<ChallengeDetails>, ChallengeDetails> {
    override fun apply(it: DbLoadResult.Success<ChallengeDetails>): ChallengeDetails =
            it.data
}
