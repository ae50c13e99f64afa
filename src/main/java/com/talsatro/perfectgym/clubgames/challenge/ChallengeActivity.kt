/*
 * Builds a ChallengeScreen view in onCreate, sets it as the content view and supplies its toolbar
 * as the action bar with a back arrow, then binds it both to the challenge model and to an event
 * logger.
 */
package com.talsatro.perfectgym.clubgames.challenge

import android.os.Bundle
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.bind
import com.talsatro.perfectgym.util.FirebaseLogger
import com.talsatro.perfectgym.util.PgAppCompatActivity
import com.talsatro.perfectgym.util.bindLogger
import com.talsatro.perfectgym.util.showBackArrowInToolbar

class ChallengeActivity : PgAppCompatActivity() {

    /**
     * The model is obtained when the activity is constructed, so it already exists before onCreate
     * binds the screen to it.
     */
    private val model = DI.provideChallengeModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ChallengeScreen(this).let {
            setContentView(it)
            setupToolbar(it)
            bind(model, it)
            bindLogger(it, DI.provideEventLogger(this), FirebaseLogger.Companion::toLogEvent)
        }
    }

    private fun setupToolbar(screen: ChallengeScreen) {
        setSupportActionBar(screen.toolbar)
        showBackArrowInToolbar()
    }
}
