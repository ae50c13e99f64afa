/*
 * Hosts the clubs filter screen. It builds the view, installs the view's toolbar as the action
 * bar, and then connects the view to the injected model and to an event logger.
 */
package com.talsatro.perfectgym.clubs.filter

import android.os.Bundle
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.bind
import com.talsatro.perfectgym.util.FirebaseLogger
import com.talsatro.perfectgym.util.PgAppCompatActivity
import com.talsatro.perfectgym.util.bindLogger
import com.talsatro.perfectgym.util.showBackArrowInToolbar

class ClubsFilterActivity : PgAppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val screen = ClubsFilterScreen(this)
        setContentView(screen)
        setupToolbar(screen)
        bind(DI.provideClubsFilterModel(), screen)
        bindLogger(this, screen, DI.provideEventLogger(this), FirebaseLogger::toLogEvent)
    }

    private fun setupToolbar(screen: ClubsFilterScreen) {
        // This runs after setContentView, so screen.toolbar is already part of the activity's
        // layout.
        setSupportActionBar(screen.toolbar)
        showBackArrowInToolbar()
    }
}
