/*
 * Reduces a Boolean pair to a single Boolean that is true only when the first is false and the
 * second is true.
 */
package com.talsatro.perfectgym.navigation

import io.reactivex.functions.Function

import kotlin.Pair

internal object CanNavigateStartScreen : Function<Pair<Boolean, Boolean>, Boolean> {
    /**
     * Example: (true, true) gives false, (false, true) gives true, and (false, false) gives false.
     */
    override fun apply(it: Pair<Boolean, Boolean>) = if (it.first) false else it.second
}
