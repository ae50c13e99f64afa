/*
 * Shows a ResetPasswordScreen as the whole content and uses its toolbar as the action bar with a
 * back arrow. It then binds the screen to the reset-password model and to the event logger.
 */
package com.talsatro.perfectgym.login.resetPassword

import android.os.Bundle
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.bind
import com.talsatro.perfectgym.util.FirebaseLogger
import com.talsatro.perfectgym.util.PgAppCompatActivity
import com.talsatro.perfectgym.util.bindLogger
import com.talsatro.perfectgym.util.showBackArrowInToolbar

class ResetPasswordActivity : PgAppCompatActivity() {

    /**
     * Created lazily, so the view is built on first use in onCreate, once the activity can serve
     * as its context.
     */
    private val screen by lazy { ResetPasswordScreen(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(screen)
        setupToolbar()
        // Binding runs after the view is on screen and its toolbar is set up.
        bind(DI.provideResetPasswordModel(), screen)
        bindLogger(screen, DI.provideEventLogger(this), FirebaseLogger.Companion::toLogEvent)
    }

    private fun setupToolbar() {
        setSupportActionBar(screen.toolbar)
        showBackArrowInToolbar()
    }
}
