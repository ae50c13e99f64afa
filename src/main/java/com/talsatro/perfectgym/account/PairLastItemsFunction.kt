/*
 * As a scan step, this keeps the last two items, so (a, b) combined with c gives (b, c).
 */
package com.talsatro.perfectgym.account

import io.reactivex.functions.BiFunction

object PairLastItemsFunction : BiFunction<Pair<Any, Any>, List<Any>, Pair<Any, Any>> {
    override fun apply(acc: Pair<Any, Any>, t: List<Any>): Pair<Any, Any> {
        return acc.second to t
    }
}
