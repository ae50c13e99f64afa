/*
 * Hosts the activities screen by binding a PGModel from DI to ActivitiesScreen, attaching an event
 * logger to the screen, and setting up the toolbar and bottom bar. The toolbar's filter icon
 * follows the model's hasFilters flag, which is read whenever the menu is prepared. onResume
 * invalidates the menu so that the icon is rebuilt when the screen returns to the foreground. The
 * filter menu item sends ChooseActivitiesFilter to the model, and the home item acts as back.
 */
package com.talsatro.perfectgym.profile.activities

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.core.content.res.ResourcesCompat
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGModel
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.bind
import com.talsatro.perfectgym.setupBottomBarModel
import com.talsatro.perfectgym.util.FirebaseLogger
import com.talsatro.perfectgym.util.PgAppCompatActivity
import com.talsatro.perfectgym.util.bindLogger
import com.talsatro.perfectgym.util.showBackArrowInToolbar

class ActivitiesActivity : PgAppCompatActivity() {

    private val model: PGModel<Activities.State, Activities.Event> = DI.provideActivitiesModel()
    /**
     * Lazy, so the view is first built inside onCreate, with this activity as its context.
     */
    private val screen: ActivitiesScreen by lazy { ActivitiesScreen(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(screen)
        bind(model, screen)
        bindLogger(screen, DI.provideEventLogger(this), FirebaseLogger.Companion::toLogEvent)
        setupToolbar()
        setupBottomBarModel(screen.bottomNavigation)
    }

    override fun onResume() {
        super.onResume()
        invalidateOptionsMenu()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activities_menu, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // blockingFirst blocks the calling thread until states emits, then uses that item's
        // hasFilters to choose between the dotted and plain filter icons.
        val filterIcon = ResourcesCompat.getDrawable(resources, if (model.states.blockingFirst().hasFilters) R.drawable.ic_filter_dot else R.drawable.ic_filter, null)
        menu?.findItem(R.id.show_activities_filter_action)?.icon = filterIcon
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Tries the handlers in order and stops at the first that returns true; if neither matches,
     * the default handling runs.
     */
    override fun onOptionsItemSelected(item: MenuItem) =
        handleActivitiesFilterOption(item) || handleBackOption(item) || super.onOptionsItemSelected(item)

    private fun handleActivitiesFilterOption(item: MenuItem): Boolean {
        return if (item.itemId == R.id.show_activities_filter_action) {
            model.events.accept(Activities.Event.ChooseActivitiesFilter)
            true
        } else {
            false
        }
    }

    private fun handleBackOption(item: MenuItem): Boolean = if (item.itemId == android.R.id.home) {
        onBackPressed()
        true
    } else {
        false
    }

    private fun setupToolbar() {
        setSupportActionBar(screen.toolbar)
        showBackArrowInToolbar()
    }
}
