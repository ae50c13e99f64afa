/*
 * Hosts the reset-password screen. onCreate makes the screen the content view and installs the
 * screen's toolbar as the action bar with a back arrow. It then passes the screen to bind, with
 * the model from DI, and to bindLogger.
 */
package com.talsatro.perfectgym.login.resetPasswordFacebook

import android.os.Bundle
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.bind
import com.talsatro.perfectgym.util.FirebaseLogger
import com.talsatro.perfectgym.util.PgAppCompatActivity
import com.talsatro.perfectgym.util.bindLogger
import com.talsatro.perfectgym.util.showBackArrowInToolbar

class ResetPasswordFacebookActivity : PgAppCompatActivity() {
    /**
     * The lazy view is built with this activity as context when onCreate first reads it.
     */
    private val screen: ResetPasswordFacebookScreen by lazy { ResetPasswordFacebookScreen(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(screen)
        setupToolbar()
        bind(DI.provideResetPasswordModel(), screen)
        bindLogger(screen, DI.provideEventLogger(this), FirebaseLogger.Companion::toLogEvent)
    }

    private fun setupToolbar() {
        setSupportActionBar(screen.toolbar)
        showBackArrowInToolbar()
    }
}
