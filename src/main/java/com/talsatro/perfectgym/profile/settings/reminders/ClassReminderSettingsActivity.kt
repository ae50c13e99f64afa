/*
 * Hosts the class reminder settings screen. onCreate shows the screen, makes its toolbar the
 * action bar, binds the model from DI to the screen and routes the screen's events to an event
 * logger.
 */
package com.talsatro.perfectgym.profile.settings.reminders

import android.os.Bundle
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.bind
import com.talsatro.perfectgym.util.FirebaseLogger
import com.talsatro.perfectgym.util.PgAppCompatActivity
import com.talsatro.perfectgym.util.bindLogger
import com.talsatro.perfectgym.util.showBackArrowInToolbar

class ClassReminderSettingsActivity : PgAppCompatActivity() {

    private val model = DI.provideClassReminderModel()
    /**
     * The screen is built on first access, in onCreate, once the activity can serve as its
     * context.
     */
    private val screen: ClassReminderSettingsScreen by lazy { ClassReminderSettingsScreen(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(screen)
        setupToolbar()
        bind(model, screen)
        bindLogger(screen, DI.provideEventLogger(this), FirebaseLogger::toLogEvent)
    }

    private fun setupToolbar() {
        setSupportActionBar(screen.toolbar)
        showBackArrowInToolbar()
    }
}
