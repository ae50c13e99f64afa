/*
 * Lets a FirebasePush event through a filter only when its shouldSyncData flag is true.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.AppEvent
import io.reactivex.functions.Predicate

internal object FirebasePushSyncPredicate : Predicate<AppEvent.System.FirebasePush> {
    override fun test(it: AppEvent.System.FirebasePush): Boolean = it.shouldSyncData
}
