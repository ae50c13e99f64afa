/*
 * Adapts a Kotlin lambda from Any to Any into an RxJava Function by forwarding apply to it.
 * Because the class is private, it is visible only in this file.
 */
package com.talsatro.perfectgym.profile.integrations

import io.reactivex.functions.Function

private class SamFunction(
        private val function: (Any) -> Any
) : Function<Any, Any> {
    override fun apply(t: Any): Any =
            function(t)
}
