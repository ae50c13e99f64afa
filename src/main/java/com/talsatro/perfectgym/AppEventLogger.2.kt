package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.AppEvent
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Writes each AppEvent into the Crashlytics log as "pg " followed by its toString() output.
 */
class CrashlyticsAppEventLogger(
    private val crashlytics: FirebaseCrashlytics
) : (AppEvent) -> Unit {
    override fun invoke(appEvent: AppEvent) {
        crashlytics.log("pg $appEvent")
    }
}
