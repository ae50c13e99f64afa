/*
 * Hosts the settings screen: onCreate builds the screen view, installs it, then connects it to the
 * injected settings model, an event logger and the bottom bar, and finally sets up the toolbar.
 */
package com.talsatro.perfectgym.profile.settings

import android.os.Bundle

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.bind
import com.talsatro.perfectgym.setupBottomBarModel
import com.talsatro.perfectgym.util.FirebaseLogger
import com.talsatro.perfectgym.util.PgAppCompatActivity
import com.talsatro.perfectgym.util.bindLogger
import com.talsatro.perfectgym.util.showBackArrowInToolbar

class SettingsActivity : PgAppCompatActivity() {

  private val model = DI.provideSettingsModel()
  /**
   * Lazy so the view is created on first use in onCreate rather than while the activity is being
   * constructed.
   */
  private val screen : SettingsScreen by lazy { SettingsScreen(this) }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(screen)
    bind(model, screen)
    bindLogger(this, screen, DI.provideEventLogger(this), FirebaseLogger.Companion::toLogEvent)
    setupBottomBarModel(screen.bottomNavigation)
    setupToolbar()
  }

  private fun setupToolbar() {
      setSupportActionBar(screen.toolbar)
      showBackArrowInToolbar()
  }
}
