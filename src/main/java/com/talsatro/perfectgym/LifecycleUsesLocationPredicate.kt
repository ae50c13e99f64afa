/*
 * Keeps a Lifecycle event only when its screen reports isUsingLocation as true, and drops all
 * others.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.AppEvent
import io.reactivex.functions.Predicate

internal object LifecycleUsesLocationPredicate : Predicate<AppEvent.System.Lifecycle> {

    override fun test(it: AppEvent.System.Lifecycle): Boolean = it.screen.isUsingLocation
}
