/*
 * Extracts a CompetitionParticipant's id and wraps it in the project's Optional through the
 * optional extension, yielding an Optional<Long> rather than the raw id.
 */
package com.talsatro.perfectgym.clubgames

import com.talsatro.perfectgym.data.CompetitionParticipant
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.optional

import io.reactivex.functions.Function

internal object ParticipantIdToOptional : Function<CompetitionParticipant, Optional<Long>> {
    override fun apply(it: CompetitionParticipant): Optional<Long> {
        return it.id.optional
    }
}
