/*
 * Wraps each Challenge emitted by an RxJava stream in the util Optional type through the optional
 * extension property.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.Challenge
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.optional
import io.reactivex.functions.Function

object ChallengeDetailsOptionalMapper : Function<Challenge, Optional<Challenge>> {
    override fun apply(it: Challenge): Optional<Challenge> {
        return it.optional
    }
}
