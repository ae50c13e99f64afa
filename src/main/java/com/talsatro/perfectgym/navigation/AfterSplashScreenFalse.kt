/*
 * RxJava predicate that passes a value only when it is false.
 */
package com.talsatro.perfectgym.navigation

import io.reactivex.functions.Predicate

internal object AfterSplashScreenFalse : Predicate<Boolean> {
    override fun test(it: Boolean): Boolean = !it
}
