/*
 * Discards an action string and returns Unit in its place.
 */
package com.talsatro.perfectgym

import io.reactivex.functions.Function

internal object OnlineJoinNoOp : Function<String, Unit> {

    override fun apply(it: String) {
        // No-op
    }
}
