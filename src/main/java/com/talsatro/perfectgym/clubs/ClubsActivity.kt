/*
 * Hosts the clubs screen by building a ClubsScreen, binding it to the clubs model and the event
 * logger, and wiring the toolbar, bottom navigation and membership bar. Toolbar menu choices for
 * filter and map become model events. The filter action's visibility follows
 * isFilterOptionVisible.
 */
package com.talsatro.perfectgym.clubs

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGModel
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.bind
import com.talsatro.perfectgym.clubs.Clubs.Event
import com.talsatro.perfectgym.clubs.Clubs.State
import com.talsatro.perfectgym.setupBottomBarModel
import com.talsatro.perfectgym.setupMembershipBarModel
import com.talsatro.perfectgym.util.FirebaseLogger
import com.talsatro.perfectgym.util.PgAppCompatActivity
import com.talsatro.perfectgym.util.bindLogger

class ClubsActivity : PgAppCompatActivity() {

    private val model: PGModel<State, Event> = DI.provideClubsModel()
    /**
     * Setting a new value rebuilds the menu so that onCreateOptionsMenu reads it again; assigning
     * the same value twice, for example true then true, does nothing.
     */
    var isFilterOptionVisible = false
        set(value) {
            if (field != value) {
                field = value
                invalidateOptionsMenu()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val screen = ClubsScreen(this)
        setContentView(screen)
        bind(model, screen)
        bindLogger(this, screen, DI.provideEventLogger(this), FirebaseLogger.Companion::toLogEvent)
        setSupportActionBar(screen.toolbar)
        setupBottomBarModel(screen.bottomNavigation)
        setupMembershipBarModel(screen.clubsMembershipBar)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.clubs_menu, menu)
        menu.findItem(R.id.show_clubs_filter_action)?.isVisible = isFilterOptionVisible
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Items this screen does not map fall through to the default handling.
        return handleClubsOptions(item) || super.onOptionsItemSelected(item)
    }

    private fun handleClubsOptions(item: MenuItem): Boolean {
        val event = when (item.itemId) {
            R.id.show_clubs_filter_action -> Event.ChooseFilter
            R.id.show_map_action -> Event.ChooseMap
            else -> null
        }
        // Only the filter and map items produce an event, and such a selection counts as handled
        // once it is sent to the model.
        event?.let {
            model.events.accept(it)
            return true
        }
        return false
    }
}
