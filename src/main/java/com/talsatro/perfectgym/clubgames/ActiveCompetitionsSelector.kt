/*
 * Unwraps a successful database load of competitions into its bare list for an RxJava map step;
 * the list is returned unchanged, even when empty.
 */
package com.talsatro.perfectgym.clubgames

import com.talsatro.perfectgym.appresult.DbLoadResult
import com.talsatro.perfectgym.data.DbCompetition

import io.reactivex.functions.Function

internal object ActiveCompetitionsSelector : Function<DbLoadResult.Success<List<DbCompetition>>, List<DbCompetition>> {
    override fun apply(it: DbLoadResult.Success<List<DbCompetition>>): List<DbCompetition> =
            it.data
}
