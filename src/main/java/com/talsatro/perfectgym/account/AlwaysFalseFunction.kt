/*
 * RxJava mapper that turns any input, whatever its type, into false.
 */
package com.talsatro.perfectgym.account

import io.reactivex.functions.Function

object AlwaysFalseFunction : Function<Any, Boolean> {
    override fun apply(it: Any): Boolean {
        return false
    }
}
