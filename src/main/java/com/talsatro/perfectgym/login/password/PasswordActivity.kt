/*
 * Hosts a PasswordScreen as the activity's whole content, binds it to the password model from DI,
 * and sends its events to the event logger after converting them with FirebaseLogger.toLogEvent.
 */
package com.talsatro.perfectgym.login.password

import android.os.Bundle
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.bind
import com.talsatro.perfectgym.util.FirebaseLogger
import com.talsatro.perfectgym.util.PgAppCompatActivity
import com.talsatro.perfectgym.util.bindLogger
import com.talsatro.perfectgym.util.showBackArrowInToolbar

class PasswordActivity : PgAppCompatActivity() {
    /**
     * Built lazily on first access, which happens in setContentView after super.onCreate.
     */
    private val screen by lazy { PasswordScreen(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(screen)
        setupToolbar()
        bind(DI.providePasswordModel(), screen)
        bindLogger(
            this,
            screen,
            DI.provideEventLogger(this),
            FirebaseLogger.Companion::toLogEvent
        )
    }

    /**
     * The screen's toolbar becomes the action bar, so the back arrow is shown inside it.
     */
    private fun setupToolbar() {
        setSupportActionBar(screen.toolbar)
        showBackArrowInToolbar()
    }
}
