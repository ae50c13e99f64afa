/*
 * Hosts the goal screen. It builds the view, makes its toolbar the action bar with a back arrow,
 * and wires the view to the goal model, the analytics logger and the bottom navigation.
 */
package com.talsatro.perfectgym.profile.goal

import android.os.Bundle
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.bind
import com.talsatro.perfectgym.setupBottomBarModel
import com.talsatro.perfectgym.util.FirebaseLogger
import com.talsatro.perfectgym.util.PgAppCompatActivity
import com.talsatro.perfectgym.util.bindLogger
import com.talsatro.perfectgym.util.showBackArrowInToolbar

/**
 * The user's current goal and its progress, or the way to set one.
 */
class GoalActivity : PgAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val screen = GoalScreen(this)
        setContentView(screen)
        // The toolbar only exists once the screen is built, so this call must come after the
        // screen is created.
        setSupportActionBar(screen.toolbar)
        showBackArrowInToolbar()
        bind(DI.provideGoalModel(), screen)
        bindLogger(screen, DI.provideEventLogger(this), FirebaseLogger.Companion::toLogEvent)
        setupBottomBarModel(screen.bottomNavigation)
    }
}
