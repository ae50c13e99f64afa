/*
 * RxJava mapper that turns any input, whatever its type, into true.
 */
package com.talsatro.perfectgym.account

import io.reactivex.functions.Function

object AlwaysTrueFunction : Function<Any, Boolean> {
    override fun apply(it: Any): Boolean {
        return true
    }
}
