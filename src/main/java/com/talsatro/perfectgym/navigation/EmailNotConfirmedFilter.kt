/*
 * RxJava predicate that keeps an Optional only when its value equals false; a null or true value
 * is filtered out.
 */
package com.talsatro.perfectgym.navigation

import com.talsatro.perfectgym.util.Optional

import io.reactivex.functions.Predicate

object EmailNotConfirmedFilter : Predicate<Optional<Boolean>> {
    override fun test(it: Optional<Boolean>): Boolean = it.value == false
}
