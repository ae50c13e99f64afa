/*
 * RxJava predicate that inverts its input, passing only false Boolean emissions.
 */
package com.talsatro.perfectgym.navigation

import io.reactivex.functions.Predicate

object MembershipNavigateFilter : Predicate<Boolean> {
    override fun test(it: Boolean): Boolean = !it
}
