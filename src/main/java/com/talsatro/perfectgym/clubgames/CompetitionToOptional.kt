/*
 * Wraps a CompetitionDetails in the project's Optional through the optional extension, for streams
 * that carry Optional competition details.
 */
package com.talsatro.perfectgym.clubgames

import com.talsatro.perfectgym.data.CompetitionDetails
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.optional
import io.reactivex.functions.Function

internal object CompetitionToOptional : Function<CompetitionDetails, Optional<CompetitionDetails>> {
    override fun apply(it: CompetitionDetails) = it.optional
}
