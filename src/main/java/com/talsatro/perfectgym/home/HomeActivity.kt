/*
 * Hosts the home screen. On creation it shows the lazily built `HomeScreen`, connects it to the
 * home model, forwards its events to the event logger and wires up the bottom navigation.
 */
package com.talsatro.perfectgym.home

import android.os.Bundle
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.bind
import com.talsatro.perfectgym.setupBottomBarModel
import com.talsatro.perfectgym.util.FirebaseLogger
import com.talsatro.perfectgym.util.PgAppCompatActivity
import com.talsatro.perfectgym.util.bindLogger

class HomeActivity : PgAppCompatActivity() {

  private val screen by lazy { HomeScreen(this) }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(screen)
    bind(DI.provideHomeModel(), screen)
    bindLogger(screen, DI.provideEventLogger(this), FirebaseLogger::toLogEvent)
    setupBottomBarModel(screen.bottomNavigation)
  }

  override fun onBackPressed() {
    // Back first closes an open drawer; only a back press with the drawer closed reaches the
    // default handling.
    if (screen.isDrawerOpen) screen.isDrawerOpen = false
    else super.onBackPressed()
  }
}
