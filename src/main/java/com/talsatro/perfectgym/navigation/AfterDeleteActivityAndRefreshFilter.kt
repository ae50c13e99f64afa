/*
 * RxJava predicate that keeps true Boolean emissions and drops false ones.
 */
package com.talsatro.perfectgym.navigation

import io.reactivex.functions.Predicate

object AfterDeleteActivityAndRefreshFilter : Predicate<Boolean> {
    override fun test(it: Boolean): Boolean = it
}
