/*
 * RxJava predicate that lets a value through only when it is true.
 */
package com.talsatro.perfectgym.navigation

import io.reactivex.functions.Predicate

internal object IsTrue : Predicate<Boolean> {
    override fun test(it: Boolean): Boolean = it
}
