/*
 * Turns an item of any type into Unit, so each emission acts purely as a trigger.
 */
package com.talsatro.perfectgym.account

import io.reactivex.functions.Function

internal object RefreshRemoteAccountsTrigger : Function<Any, Unit> {
    override fun apply(it: Any) {}
}
