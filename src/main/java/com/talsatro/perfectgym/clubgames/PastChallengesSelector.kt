/*
 * Unwraps a successful database load of past challenges into its bare list for an RxJava map step;
 * a non-Success result cannot be passed in.
 */
package com.talsatro.perfectgym.clubgames

import com.talsatro.perfectgym.appresult.DbLoadResult
import com.talsatro.perfectgym.data.PastChallenge

import io.reactivex.functions.Function

internal object PastChallengesSelector : Function<DbLoadResult.Success<List<PastChallenge>>, List<PastChallenge>> {
    override fun apply(it: DbLoadResult.Success<List<PastChallenge>>): List<PastChallenge> =
            it.data
}
