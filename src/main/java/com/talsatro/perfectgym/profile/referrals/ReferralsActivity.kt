/*
 * Hosts the referrals screen. It sets the screen as content and installs its toolbar, then binds
 * the model to the screen and logs the screen's events.
 */
package com.talsatro.perfectgym.profile.referrals

import android.os.Bundle
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGModel
import com.talsatro.perfectgym.bind
import com.talsatro.perfectgym.util.FirebaseLogger
import com.talsatro.perfectgym.util.PgAppCompatActivity
import com.talsatro.perfectgym.util.bindLogger
import com.talsatro.perfectgym.util.showBackArrowInToolbar

class ReferralsActivity : PgAppCompatActivity() {
    private val model: PGModel<Referrals.State, Referrals.Event> = DI.provideReferralsModel()
    /**
     * Lazy, so the view is built when onCreate first reads it, after the activity is ready to act
     * as its context.
     */
    private val screen by lazy { ReferralsScreen(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(screen)
        setupToolbar()
        bind(model, screen)
        bindLogger(screen, DI.provideEventLogger(this), FirebaseLogger.Companion::toLogEvent)
    }

    private fun setupToolbar() {
        setSupportActionBar(screen.toolbar)
        showBackArrowInToolbar()
    }
}
