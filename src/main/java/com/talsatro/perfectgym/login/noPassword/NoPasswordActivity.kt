/*
 * Hosts the no-password screen. It sets the screen as the content, installs the screen's toolbar
 * as the action bar with a back arrow, then binds the screen to the model and to an event logger.
 */
package com.talsatro.perfectgym.login.noPassword

import android.os.Bundle
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.bind
import com.talsatro.perfectgym.util.FirebaseLogger
import com.talsatro.perfectgym.util.PgAppCompatActivity
import com.talsatro.perfectgym.util.bindLogger
import com.talsatro.perfectgym.util.showBackArrowInToolbar

class NoPasswordActivity : PgAppCompatActivity() {
    /**
     * Lazy, so the screen is built on first use in onCreate, once the activity can act as its
     * context.
     */
    private val screen by lazy { NoPasswordScreen(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(screen)
        setupToolbar()
        bind(DI.provideNoPasswordModel(), screen)
        bindLogger(screen, DI.provideEventLogger(this), FirebaseLogger::toLogEvent)
    }

    private fun setupToolbar() {
        setSupportActionBar(screen.toolbar)
        showBackArrowInToolbar()
    }
}
