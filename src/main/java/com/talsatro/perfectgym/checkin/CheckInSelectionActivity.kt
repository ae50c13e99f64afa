/*
 * Hosts the check-in club selection screen. onCreate takes the model from DI, shows the screen,
 * and sets its toolbar as the action bar with a back arrow. It then binds the model to the screen,
 * attaches event logging and wires up the bottom navigation bar.
 */
package com.talsatro.perfectgym.checkin

import android.os.Bundle

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.bind
import com.talsatro.perfectgym.setupBottomBarModel
import com.talsatro.perfectgym.util.FirebaseLogger
import com.talsatro.perfectgym.util.PgAppCompatActivity
import com.talsatro.perfectgym.util.bindLogger
import com.talsatro.perfectgym.util.showBackArrowInToolbar

class CheckInSelectionActivity : PgAppCompatActivity() {

    private val model = DI.provideCheckInSelectionModel()

    /**
     * Lazy, so the view is built on first access in onCreate rather than while the activity is
     * being constructed.
     */
    private val screen by lazy { CheckInSelectionScreen(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(screen)
        setupToolbar()
        bind(model, screen)
        bindLogger(screen, DI.provideEventLogger(this), FirebaseLogger.Companion::toLogEvent)
        setupBottomBarModel(screen.bottomNavigation)
    }

    private fun setupToolbar() {
        setSupportActionBar(screen.toolbar)
        showBackArrowInToolbar()
    }
}
