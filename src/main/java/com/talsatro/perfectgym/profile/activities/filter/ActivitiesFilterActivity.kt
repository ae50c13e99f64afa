/*
 * Hosts the activity filter screen. onCreate sets the screen as content, makes its toolbar the
 * action bar with a back arrow, then binds the model and event logger to the screen. A tap on the
 * toolbar home button becomes back navigation.
 */
package com.talsatro.perfectgym.profile.activities.filter

import android.os.Bundle
import android.view.MenuItem
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.bind
import com.talsatro.perfectgym.util.FirebaseLogger
import com.talsatro.perfectgym.util.PgAppCompatActivity
import com.talsatro.perfectgym.util.bindLogger
import com.talsatro.perfectgym.util.showBackArrowInToolbar

class ActivitiesFilterActivity : PgAppCompatActivity() {

    private val model = DI.provideActivitiesFilterModel()
    /**
     * Lazy, so the screen is built with this activity only when onCreate first uses it.
     */
    private val screen by lazy { ActivitiesFilterScreen(this) }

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

    override fun onOptionsItemSelected(item: MenuItem) =
            handleBackOption(item) || super.onOptionsItemSelected(item)

    /**
     * Only the toolbar home button is consumed and treated as back; other items return false so
     * the superclass handles them.
     */
    private fun handleBackOption(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            onBackPressed()
            true
        }
        else -> false
    }
}
