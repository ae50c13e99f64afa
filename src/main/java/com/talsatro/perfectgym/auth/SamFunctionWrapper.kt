package com.talsatro.perfectgym.auth

import io.reactivex.functions.Function

/**
 * Adapts a Kotlin function to the RxJava [Function] interface.
 */
internal class SamFunctionWrapper(
    private val function: (Any?) -> Any?
) : Function<Any?, Any?> {

    /**
     * Passes the argument straight to the wrapped function with no type checks.
     */
    override fun apply(it: Any) = function(it)
}
