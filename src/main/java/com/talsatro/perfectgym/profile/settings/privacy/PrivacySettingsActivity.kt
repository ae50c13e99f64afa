/*
 * Hosts the privacy settings screen. onCreate sets the screen as the content view and installs its
 * toolbar as the action bar with a back arrow. It then binds the model to the screen and attaches
 * an event logger that maps screen events through FirebaseLogger.
 */
package com.talsatro.perfectgym.profile.settings.privacy

import android.os.Bundle
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGModel
import com.talsatro.perfectgym.bind
import com.talsatro.perfectgym.util.FirebaseLogger
import com.talsatro.perfectgym.util.PgAppCompatActivity
import com.talsatro.perfectgym.util.bindLogger
import com.talsatro.perfectgym.util.showBackArrowInToolbar

class PrivacySettingsActivity : PgAppCompatActivity() {

    private val model: PGModel<PrivacySettings.State, PrivacySettings.Event> =
        DI.providePrivacySettingsModel()

    /**
     * Lazy because the view needs the activity as a fully attached context, which is only ready
     * once onCreate runs.
     */
    private val screen by lazy { PrivacySettingsScreen(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(screen)
        setupToolbar()
        bind(model, screen)
        bindLogger(screen, DI.provideEventLogger(this), FirebaseLogger::toLogEvent)
    }

    private fun setupToolbar() {
        setSupportActionBar(screen.toolbar)
        showBackArrowInToolbar()
    }
}
