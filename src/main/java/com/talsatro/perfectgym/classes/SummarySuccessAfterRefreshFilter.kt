/*
 * Uses the incoming Boolean as its own verdict: true values pass and false values are dropped.
 */
package com.talsatro.perfectgym.classes

import io.reactivex.functions.Predicate

object SummarySuccessAfterRefreshFilter : Predicate<Boolean> {
    override fun test(it: Boolean): Boolean = it
}
