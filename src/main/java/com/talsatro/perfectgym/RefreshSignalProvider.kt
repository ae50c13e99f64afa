/*
 * Provides a callback that passes Unit to PerfectGymFirebaseMessagingService.refreshS.accept each
 * time it runs.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.services.PerfectGymFirebaseMessagingService

typealias RefreshSignalProvider = () -> () -> Unit

val refreshSignalProvider: RefreshSignalProvider = {
    { PerfectGymFirebaseMessagingService.refreshS.accept(Unit) }
}
