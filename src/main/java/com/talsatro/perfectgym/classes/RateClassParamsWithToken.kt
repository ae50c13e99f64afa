/*
 * Pairs rating request params with the token's value, putting the token first, so a later step
 * receives both together; the token side is a nullable String.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.entitiesendpoint.requests.RateClassParams
import com.talsatro.perfectgym.util.Optional
import io.reactivex.functions.BiFunction

internal object RateClassParamsWithToken : BiFunction<RateClassParams, Optional<String>, Pair<String?, RateClassParams>> {

    override fun apply(params: RateClassParams, token: Optional<String>): Pair<String?, RateClassParams> =
        token.value to params
}
