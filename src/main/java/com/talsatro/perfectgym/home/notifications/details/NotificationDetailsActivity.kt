/*
 * Hosts the notification details screen. onCreate gets the model from DI, sets the screen as the
 * content view, binds the model to the screen and attaches event logging. It then installs the
 * screen's toolbar as the action bar, with a back arrow.
 */
package com.talsatro.perfectgym.home.notifications.details

import android.os.Bundle
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.bind
import com.talsatro.perfectgym.util.FirebaseLogger
import com.talsatro.perfectgym.util.PgAppCompatActivity
import com.talsatro.perfectgym.util.bindLogger
import com.talsatro.perfectgym.util.showBackArrowInToolbar

class NotificationDetailsActivity : PgAppCompatActivity() {

    /**
     * Lazy, so the view is built on first use in onCreate, once the activity can serve as its
     * Context.
     */
    private val screen by lazy { NotificationDetailsScreen(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val model = DI.provideNotificationDetailsModel()

        setContentView(screen)
        bind(model, screen)
        bindLogger(screen, DI.provideEventLogger(this), FirebaseLogger::toLogEvent)

        setupToolbar()
    }

    private fun setupToolbar() {
        setSupportActionBar(screen.toolbar)
        showBackArrowInToolbar()
    }
}
