// Stand-in for Firebase Analytics, which no registry serves: records logged events in memory and
// sends nothing over the network.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle

/** The app's analytics sink. Every [logEvent] call is kept, in order, with a copy of its parameters. */
class FirebaseAnalytics private constructor() {

    private val events = mutableListOf<Pair<String, Bundle?>>()

    fun logEvent(name: String, params: Bundle?) {
        synchronized(events) { events += name to params?.let(::Bundle) }
    }

    companion object {
        private val shared by lazy { FirebaseAnalytics() }

        /** One instance per process, as the context only identifies the app. */
        @Suppress("UNUSED_PARAMETER")
        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = shared
    }
}
