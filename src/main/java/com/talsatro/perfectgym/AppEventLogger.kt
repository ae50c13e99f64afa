/*
 * Sends each AppEvent to one of two sinks. The first is the local log helper, at a level chosen by
 * the event's kind. The second is the Crashlytics log, where each entry is prefixed with pg.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.util.LogLevel
import com.talsatro.perfectgym.util.log
import com.google.firebase.crashlytics.FirebaseCrashlytics

internal object AppEventLogger : (AppEvent) -> Unit {

    override fun invoke(appEvent: AppEvent) {
        // User events and the listed frequent system events log at VERBOSE, and every other
        // AppEvent falls through to DEBUG.
        log(
            appEvent, when (appEvent) {
                is AppEvent.User,
                is AppEvent.System.NewDeviceToken,
                is AppEvent.System.FirebasePush,
                is AppEvent.System.PermissionUpdate,
                is AppEvent.System.NetworkStatusUpdate,
                is AppEvent.System.Lifecycle,
                is AppEvent.System.LocationUpdate -> LogLevel.VERBOSE
                else -> LogLevel.DEBUG
            }, "appEventS next"
        )
    }
}

class CrashlyticsAppEventLogger(
    private val crashlytics: FirebaseCrashlytics
) : (AppEvent) -> Unit {
    override fun invoke(appEvent: AppEvent) {
        // The message text comes from AppEvent's toString.
        crashlytics.log("pg $appEvent")
    }
}
