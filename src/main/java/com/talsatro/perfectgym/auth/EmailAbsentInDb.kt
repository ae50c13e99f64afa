/*
 * Returns true only when the optional's value is null, the inverse of EmailPresentInDb.
 */
package com.talsatro.perfectgym.auth

import com.talsatro.perfectgym.util.Optional
import io.reactivex.functions.Function

private object EmailAbsentInDb : Function<Optional<String>, Boolean> {

    override fun apply(it: Optional<String>) = it.value == null
}
