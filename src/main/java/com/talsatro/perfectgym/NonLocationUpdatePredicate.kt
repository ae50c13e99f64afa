/*
 * RxJava predicate that passes every AppEvent except AppEvent.System.LocationUpdate and its
 * subtypes.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.AppEvent
import io.reactivex.functions.Predicate

object NonLocationUpdatePredicate : Predicate<AppEvent> {
    override fun test(appEvent: AppEvent) = appEvent !is AppEvent.System.LocationUpdate
}
