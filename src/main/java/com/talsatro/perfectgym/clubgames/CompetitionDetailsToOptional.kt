/*
 * Wraps a CompetitionDetails value in the project's Optional through the optional extension;
 * unlike CompetitionDetailsSuccessToOptional it takes the details directly, not a load result.
 */
package com.talsatro.perfectgym.clubgames

import com.talsatro.perfectgym.data.CompetitionDetails
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.optional

import io.reactivex.functions.Function

internal object CompetitionDetailsToOptional : Function<CompetitionDetails, Optional<CompetitionDetails>> {
    override fun apply(it: CompetitionDetails): Optional<CompetitionDetails> =
            it.optional
}
