/*
 * Replaces whatever optional string it receives with an Optional built from null, discarding the
 * incoming value.
 */
package com.talsatro.perfectgym.auth

import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.getOptional
import io.reactivex.functions.Function

private object ClearPassword : Function<Optional<String>, Optional<String>> {

    override fun apply(it: Optional<String>) = getOptional<String>(null)
}
