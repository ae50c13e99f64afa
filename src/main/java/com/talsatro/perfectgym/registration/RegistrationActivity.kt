/*
 * Hosts the sign-up screen. It builds the view, makes its toolbar the action bar with a back
 * arrow, and binds the view to the registration model and the analytics logger. Unlike the goal
 * screen, it sets up no bottom navigation.
 */
package com.talsatro.perfectgym.registration

import android.os.Bundle
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.bind
import com.talsatro.perfectgym.util.FirebaseLogger
import com.talsatro.perfectgym.util.PgAppCompatActivity
import com.talsatro.perfectgym.util.bindLogger
import com.talsatro.perfectgym.util.showBackArrowInToolbar

/**
 * Signing up with email and password, or with Facebook.
 */
class RegistrationActivity : PgAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val screen = RegistrationScreen(this)
        setContentView(screen)
        setSupportActionBar(screen.toolbar)
        showBackArrowInToolbar()
        bind(DI.provideRegistrationModel(), screen)
        bindLogger(screen, DI.provideEventLogger(this), FirebaseLogger.Companion::toLogEvent)
    }
}
