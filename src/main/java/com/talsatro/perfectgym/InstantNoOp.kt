/*
 * Turns an Instant into Unit, discarding the timestamp itself.
 */
package com.talsatro.perfectgym

import io.reactivex.functions.Function
import org.threeten.bp.Instant

internal object InstantNoOp : Function<Instant, Unit> {
    override fun apply(it: Instant) {
        // No-op
    }
}
