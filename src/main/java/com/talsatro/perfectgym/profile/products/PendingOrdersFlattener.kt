/*
 * Returns the list unchanged as an Iterable, letting a flatMapIterable step emit each pending
 * order separately.
 */
package com.talsatro.perfectgym.profile.products

import com.talsatro.perfectgym.data.PendingOrder
import io.reactivex.functions.Function

internal object PendingOrdersFlattener : Function<List<PendingOrder>, Iterable<PendingOrder>> {
    override fun apply(list: List<PendingOrder>): Iterable<PendingOrder> = list
}
