/*
 * Wraps each Competition emitted by an RxJava stream in the util Optional type through the
 * optional extension property.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.Competition
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.optional
import io.reactivex.functions.Function

object CompetitionDetailsOptionalMapper : Function<Competition, Optional<Competition>> {
    override fun apply(it: Competition): Optional<Competition> {
        return it.optional
    }
}
