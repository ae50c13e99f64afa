/*
 * Hosts the notifications settings screen. It takes its model from DI when the activity is
 * constructed, builds the screen view lazily, and sets that view as content in onCreate. It then
 * installs the screen's toolbar as the action bar and connects the model and the screen through
 * bind. Screen events are also passed to an event logger with FirebaseLogger's toLogEvent
 * converter.
 */
package com.talsatro.perfectgym.profile.settings.notifications

import android.os.Bundle

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGModel
import com.talsatro.perfectgym.bind
import com.talsatro.perfectgym.profile.settings.notifications.NotificationsSettings.Event
import com.talsatro.perfectgym.profile.settings.notifications.NotificationsSettings.State
import com.talsatro.perfectgym.util.FirebaseLogger
import com.talsatro.perfectgym.util.PgAppCompatActivity
import com.talsatro.perfectgym.util.bindLogger
import com.talsatro.perfectgym.util.showBackArrowInToolbar

class NotificationsSettingsActivity : PgAppCompatActivity() {

    private val model: PGModel<State, Event> = DI.provideNotificationsSettingsModel()
    /**
     * Lazy because the screen takes the activity as its context, so it is built on first use in
     * onCreate rather than during construction.
     */
    private val screen: NotificationsSettingsScreen by lazy { NotificationsSettingsScreen(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(screen)

        // Runs after setContentView, which is where the lazy screen and its toolbar first get
        // created.
        setupToolbar()
        bind(model, screen)
        bindLogger(screen, DI.provideEventLogger(this), FirebaseLogger.Companion::toLogEvent)
    }

    private fun setupToolbar() {
        setSupportActionBar(screen.toolbar)
        showBackArrowInToolbar()
    }

}
