/*
 * Opens the activity details screen and connects it to the rest of the app: it takes the details
 * model from DI, builds the screen view, binds the two together, sends screen events to the event
 * logger and sets up the bottom navigation bar.
 */
package com.talsatro.perfectgym.profile.activities.details

import android.os.Bundle

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.bind
import com.talsatro.perfectgym.setupBottomBarModel
import com.talsatro.perfectgym.util.FirebaseLogger
import com.talsatro.perfectgym.util.PgAppCompatActivity
import com.talsatro.perfectgym.util.bindLogger

class ActivityDetailsActivity : PgAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val model = DI.provideActivityDetailsModel()
        val screen = ActivityDetailsScreen(this)
        // The screen is made the content view before any binding.
        setContentView(screen)
        bind(model, screen)
        // Each screen event is turned into a log event by FirebaseLogger's toLogEvent and then
        // sent to the logger provided for this activity.
        bindLogger(screen, DI.provideEventLogger(this), FirebaseLogger.Companion::toLogEvent)
        setupBottomBarModel(screen.bottomNavigation)
    }
}
