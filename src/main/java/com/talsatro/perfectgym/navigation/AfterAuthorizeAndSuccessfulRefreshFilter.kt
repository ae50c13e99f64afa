/*
 * RxJava predicate that passes Boolean emissions through unchanged, so only true values survive.
 */
package com.talsatro.perfectgym.navigation

import io.reactivex.functions.Predicate

object AfterAuthorizeAndSuccessfulRefreshFilter : Predicate<Boolean> {
    override fun test(it: Boolean): Boolean = it
}
