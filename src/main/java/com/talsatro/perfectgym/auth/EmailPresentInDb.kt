/*
 * Returns true when the optional holds a non-null string, the inverse of EmailAbsentInDb.
 */
package com.talsatro.perfectgym.auth

import com.talsatro.perfectgym.util.Optional
import io.reactivex.functions.Function

private object EmailPresentInDb : Function<Optional<String>, Boolean> {

    override fun apply(it: Optional<String>) = it.value != null
}
