/*
 * Combines a dismissed item's Long id with an optional token into a pair, with the token's
 * nullable value first and the id second.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.util.Optional
import io.reactivex.functions.BiFunction

internal object DismissParamsWithToken : BiFunction<Long, Optional<String>, Pair<String?, Long>> {

    override fun apply(params: Long, token: Optional<String>): Pair<String?, Long> =
        token.value to params
}
