/*
 * RxJava predicate that inverts its input, keeping only false Boolean emissions.
 */
package com.talsatro.perfectgym.navigation

import io.reactivex.functions.Predicate

object AfterSelectRemoteAccountNegatedFilter : Predicate<Boolean> {
    override fun test(it: Boolean): Boolean = !it
}
