/*
 * Hosts the profile screen: on create it sets the view, binds the profile model and an event
 * logger to it, and wires the bottom bar, membership bar and toolbar.
 */
package com.talsatro.perfectgym.profile

import android.os.Bundle
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.bind
import com.talsatro.perfectgym.setupBottomBarModel
import com.talsatro.perfectgym.setupMembershipBarModel
import com.talsatro.perfectgym.util.FirebaseLogger
import com.talsatro.perfectgym.util.PgAppCompatActivity
import com.talsatro.perfectgym.util.bindLogger

class ProfileActivity : PgAppCompatActivity() {

    /**
     * Lazy, so the view is built at first use in onCreate, not at construction.
     */
    private val screen: ProfileScreen by lazy { ProfileScreen(this) }
    /**
     * Obtained at construction, before onCreate.
     */
    private val model = DI.provideProfileModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(screen)

        bind(model, screen)
        bindLogger(this, screen, DI.provideEventLogger(this), FirebaseLogger.Companion::toLogEvent)
        setupBottomBarModel(screen.bottomNavigation)
        setupMembershipBarModel(screen.profileMembershipBar)
        setSupportActionBar(screen.toolbar)
    }
}
