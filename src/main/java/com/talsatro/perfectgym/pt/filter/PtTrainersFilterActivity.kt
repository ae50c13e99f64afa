/*
 * Hosts the trainers club filter. It shows the screen as its view, connects it to the model from
 * DI, and attaches event logging and bottom navigation to that same screen.
 */
package com.talsatro.perfectgym.pt.filter

import android.os.Bundle
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.bind
import com.talsatro.perfectgym.setupBottomBarModel
import com.talsatro.perfectgym.util.FirebaseLogger
import com.talsatro.perfectgym.util.PgAppCompatActivity
import com.talsatro.perfectgym.util.bindLogger
import com.talsatro.perfectgym.util.showBackArrowInToolbar

class PtTrainersFilterActivity : PgAppCompatActivity() {

    private val model = DI.providePtTrainersFilterModel()
    private val screen by lazy { PtTrainersFilterScreen(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The lazy screen is created here, so it is the content view before setupToolbar reads its
        // toolbar.
        setContentView(screen)
        setupToolbar()
        bind(model, screen)
        bindLogger(screen, DI.provideEventLogger(this), FirebaseLogger.Companion::toLogEvent)
        setupBottomBarModel(screen.bottomNavigation)
    }

    private fun setupToolbar() {
        setSupportActionBar(screen.toolbar)
        showBackArrowInToolbar()
    }
}
