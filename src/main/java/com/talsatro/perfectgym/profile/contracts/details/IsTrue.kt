/*
 * Passes a Boolean through unchanged as the test result, so only true values pass.
 */
package com.talsatro.perfectgym.profile.contracts.details

import io.reactivex.functions.Predicate

internal object IsTrue : Predicate<Boolean> {

    override fun test(value: Boolean): Boolean {
        return value
    }
}
