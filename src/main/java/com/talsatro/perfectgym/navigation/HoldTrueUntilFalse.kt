package com.talsatro.perfectgym.navigation

import io.reactivex.functions.Function

/**
 * Maps every emitted value to false.
 */
class HoldTrueUntilFalse<T : Any> : Function<T, Boolean> {
    /**
     * Input is ignored, so a stream mapped through this always yields false on each emission.
     */
    override fun apply(it: T): Boolean = false
}
