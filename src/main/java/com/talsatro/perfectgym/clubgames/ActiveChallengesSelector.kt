/*
 * Unwraps a successful database load of active challenges into its bare list for an RxJava map
 * step; a non-Success result cannot be passed in.
 */
package com.talsatro.perfectgym.clubgames

import com.talsatro.perfectgym.appresult.DbLoadResult
import com.talsatro.perfectgym.data.ActiveChallenge

import io.reactivex.functions.Function

internal object ActiveChallengesSelector : Function<DbLoadResult.Success<List<ActiveChallenge>>, List<ActiveChallenge>> {
    override fun apply(it: DbLoadResult.Success<List<ActiveChallenge>>): List<ActiveChallenge> =
            it.data
}
