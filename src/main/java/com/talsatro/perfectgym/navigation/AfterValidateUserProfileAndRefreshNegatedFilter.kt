/*
 * RxJava predicate that inverts its input, keeping only false Boolean emissions.
 */
package com.talsatro.perfectgym.navigation

import io.reactivex.functions.Predicate

object AfterValidateUserProfileAndRefreshNegatedFilter : Predicate<Boolean> {
    override fun test(it: Boolean): Boolean = !it
}
