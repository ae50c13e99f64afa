/*
 * Hosts the reset-password-success screen. It builds the view, sets its toolbar as the action bar
 * with a back arrow, binds it to a model taken from DI, and logs the screen's events. The system
 * back key and the toolbar home button both become a BackButtonClick event sent to the model
 * instead of finishing the activity directly.
 */
package com.talsatro.perfectgym.login.resetPasswordSuccess

import android.os.Bundle
import android.view.MenuItem
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.bind
import com.talsatro.perfectgym.util.PgAppCompatActivity
import com.talsatro.perfectgym.util.bindLogger
import com.talsatro.perfectgym.util.showBackArrowInToolbar
import com.talsatro.perfectgym.util.FirebaseLogger

class ResetPasswordSuccessActivity : PgAppCompatActivity() {

    private val model = DI.provideResetPasswordSuccessModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val screen = ResetPasswordSuccessScreen(this)
        setContentView(screen)
        setupToolbar(screen)
        bind(model, screen)
        bindLogger(screen, DI.provideEventLogger(this), FirebaseLogger.Companion::toLogEvent)
    }

    /**
     * Not calling super keeps the activity from finishing here, so leaving the screen depends on
     * what the model does with the event.
     */
    override fun onBackPressed() {
        model.events.accept(ResetPasswordSuccess.Event.BackButtonClick)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            onBackPressed()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    private fun setupToolbar(screen: ResetPasswordSuccessScreen) {
        setSupportActionBar(screen.toolbar)
        showBackArrowInToolbar()
    }
}
