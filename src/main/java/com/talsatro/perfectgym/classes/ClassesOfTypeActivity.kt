/*
 * Activity that creates a ClassesScreen, makes it the content view, and binds it to the classes
 * model and the event logger. It then sets up the toolbar and the bottom navigation bar. The
 * toolbar's home button is routed to back navigation.
 */
package com.talsatro.perfectgym.classes

import android.os.Bundle
import android.view.MenuItem
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.bind
import com.talsatro.perfectgym.setupBottomBarModel
import com.talsatro.perfectgym.util.FirebaseLogger
import com.talsatro.perfectgym.util.PgAppCompatActivity
import com.talsatro.perfectgym.util.bindLogger
import com.talsatro.perfectgym.util.showBackArrowInToolbar

class ClassesOfTypeActivity : PgAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        with(ClassesScreen(this)) {
            setContentView(this)
            bind(DI.provideClassesModel(), this)
            bindLogger(this, DI.provideEventLogger(this@ClassesOfTypeActivity), FirebaseLogger.Companion::toLogEvent)
            setupToolbar(this)
            setupBottomBarModel(bottomNavigation)
        }
    }

    /**
     * Returns true when the home item was handled here; any other item goes to the default
     * handling.
     */
    override fun onOptionsItemSelected(item: MenuItem) = handleBackOption(item) || super.onOptionsItemSelected(item)

    private fun handleBackOption(item: MenuItem) = when (item.itemId) {
        android.R.id.home -> {
            onBackPressed()
            true
        }
        else -> false
    }

    /**
     * Makes the screen's toolbar the support action bar, then shows the back arrow in it.
     */
    private fun setupToolbar(screen: ClassesScreen) = with(screen) {
        setSupportActionBar(toolbar)
        showBackArrowInToolbar()
    }
}
