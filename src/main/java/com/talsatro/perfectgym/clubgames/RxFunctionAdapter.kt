/*
 * Exposes a Kotlin lambda as an RxJava Function, passing each input straight to it.
 */
package com.talsatro.perfectgym.clubgames

import io.reactivex.functions.Function

internal class RxFunctionAdapter(private val function: (Any?) -> Any?) : Function<Any?, Any?> {
    override fun apply(t: Any) = function(t)
}
