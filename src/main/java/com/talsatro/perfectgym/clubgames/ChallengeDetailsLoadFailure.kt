/*
 * Turns an RxJava error into a DbLoadResult.Failure that pairs a translated message about loading
 * challenge details with the original throwable.
 */
package com.talsatro.perfectgym.clubgames

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.appresult.DbLoadResult
import com.talsatro.perfectgym.data.ChallengeDetails
import io.reactivex.functions.Function

internal object ChallengeDetailsLoadFailure : Function<Throwable, DbLoadResult<ChallengeDetails>> {
    override fun apply(it: Throwable) = DbLoadResult.Failure<ChallengeDetails>(
            DI.translate(R.string.android_error_loading_challenge_details),
            it
    )
}
