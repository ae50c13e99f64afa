/*
 * Adapts a Kotlin lambda to RxJava's Function interface by forwarding each call to it.
 */
package com.talsatro.perfectgym.account

import io.reactivex.functions.Function

class SamFunctionAdapter(private val function: (Any?) -> Any?) : Function<Any?, Any?> {
    override fun apply(o: Any): Any? = function(o)
}
