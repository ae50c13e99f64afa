/*
 * Filters a DebugAction stream down to REFRESH_DATA actions, so every other action is dropped.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.util.DebugAction
import io.reactivex.functions.Predicate

internal object RefreshDataActionPredicate : Predicate<DebugAction> {
    override fun test(it: DebugAction): Boolean = it == DebugAction.REFRESH_DATA
}
