/*
 * Builds the clubs map screen in onCreate. It creates the view and sets it as the content first.
 * It then binds that view to the map model and to the event logger. Last, it sets up models for
 * the bottom navigation and the membership bar.
 */
package com.talsatro.perfectgym.clubs.map

import android.os.Bundle
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.bind
import com.talsatro.perfectgym.setupBottomBarModel
import com.talsatro.perfectgym.setupMembershipBarModel
import com.talsatro.perfectgym.util.FirebaseLogger
import com.talsatro.perfectgym.util.PgAppCompatActivity
import com.talsatro.perfectgym.util.bindLogger

class MapActivity : PgAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val screen = MapScreen(this)
        setContentView(screen)

        val mapModel = DI.provideMapModel()
        bind(mapModel, screen)

        val eventLogger = DI.provideEventLogger(this)
        bindLogger(screen, eventLogger, FirebaseLogger::toLogEvent)

        setupBottomBarModel(screen.bottomNavigation)
        setupMembershipBarModel(screen.clubsMapMembershipBar)
    }
}
