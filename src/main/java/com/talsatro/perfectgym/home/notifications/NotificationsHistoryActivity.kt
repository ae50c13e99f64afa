/*
 * Hosts the notifications history screen. In onCreate it gets the model from DI, sets the screen
 * as content, binds model and screen, and attaches event logging. The toolbar is set up only after
 * that.
 */
package com.talsatro.perfectgym.home.notifications

import android.os.Bundle
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.bind
import com.talsatro.perfectgym.util.FirebaseLogger
import com.talsatro.perfectgym.util.PgAppCompatActivity
import com.talsatro.perfectgym.util.bindLogger
import com.talsatro.perfectgym.util.showBackArrowInToolbar

class NotificationsHistoryActivity : PgAppCompatActivity() {
    /**
     * This is built lazily on first access, which is the setContentView call in onCreate.
     */
    private val screen by lazy { NotificationsHistoryScreen(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DI.provideNotificationsHistoryModel().also {
            setContentView(screen)
            bind(it, screen)
            bindLogger(this, screen, DI.provideEventLogger(this), FirebaseLogger::toLogEvent)
        }
        setupToolbar()
    }

    private fun setupToolbar() {
        // This reads screen.toolbar, so it must run after the screen exists.
        setSupportActionBar(screen.toolbar)
        showBackArrowInToolbar()
    }

}
