/*
 * Returns true when the Optional's value is non-null and false when it is null.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.util.Optional
import io.reactivex.functions.Function

internal object UserAuthorizedMapper : Function<Optional<String>, Boolean> {

    override fun apply(it: Optional<String>): Boolean = it.value != null
}
