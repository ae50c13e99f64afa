/*
 * Unwraps a successful database load of available challenges into its bare list for an RxJava map
 * step; only Success results fit the signature.
 */
package com.talsatro.perfectgym.clubgames

import com.talsatro.perfectgym.appresult.DbLoadResult
import com.talsatro.perfectgym.data.AvailableChallenge

import io.reactivex.functions.Function

internal object AvailableChallengesSelector : Function<DbLoadResult.Success<List<AvailableChallenge>>, List<AvailableChallenge>> {
    override fun apply(it: DbLoadResult.Success<List<AvailableChallenge>>): List<AvailableChallenge> =
            it.data
}
