/*
 * Predicate that passes a Boolean through unchanged, so only true values get through.
 */
package com.talsatro.perfectgym.classes

import io.reactivex.functions.Predicate

private object TrueValuePredicate : Predicate<Boolean> {
    override fun test(it: Boolean) = it
}
