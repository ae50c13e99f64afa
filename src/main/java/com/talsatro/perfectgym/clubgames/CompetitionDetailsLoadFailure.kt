/*
 * Turns an RxJava error into a DbLoadResult.Failure that pairs a translated message about loading
 * competition details with the original throwable.
 */
package com.talsatro.perfectgym.clubgames

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.appresult.DbLoadResult
import com.talsatro.perfectgym.data.CompetitionDetails
import io.reactivex.functions.Function

internal object CompetitionDetailsLoadFailure : Function<Throwable, DbLoadResult<CompetitionDetails>> {
    override fun apply(it: Throwable) = DbLoadResult.Failure<CompetitionDetails>(
            DI.translate(R.string.android_error_loading_competition_details),
            it
    )
}
