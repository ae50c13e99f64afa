/*
 * Hosts the classes screen: it builds a ClassesScreen view, feeds it from the classes model
 * through bind, and logs its events. Actions flow back as events put on the models: an empty query
 * at creation, a request to choose a filter when the filter menu item is tapped, and a club-id
 * refresh on the filter model at each resume. The filter icon follows the model's hasFilters
 * state, so resuming invalidates the menu to redraw it.
 */
package com.talsatro.perfectgym.classes

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.bind
import com.talsatro.perfectgym.classes.filter.ClassesFilter
import com.talsatro.perfectgym.setupBottomBarModel
import com.talsatro.perfectgym.util.FirebaseLogger
import com.talsatro.perfectgym.util.PgAppCompatActivity
import com.talsatro.perfectgym.util.bindLogger
import com.talsatro.perfectgym.util.getCompatDrawable
import com.talsatro.perfectgym.util.put

class ClassesActivity : PgAppCompatActivity() {

    private val model = DI.provideClassesModel()

    private val classesFilterModel = DI.provideClassesFilterModel()

    private val screen by lazy { ClassesScreen(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(screen)
        model.events.put(Classes.Event.ChangeQuery(query = null))
        bind(model, screen)
        bindLogger(screen, DI.provideEventLogger(this), FirebaseLogger::toLogEvent)
        setupBottomBarModel(screen.bottomNavigation)
        setSupportActionBar(screen.toolbar)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.classes_menu, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // blockingFirst takes the first state the stream yields, waiting on this thread until one
        // arrives.
        model.states.blockingFirst().let {
            getCompatDrawable(if (it.hasFilters) R.drawable.ic_filter_dot else R.drawable.ic_filter)
        }.let {
            menu?.findItem(R.id.show_classes_filter_action)?.icon = it
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
            handleClassesFilterOption(item) || super.onOptionsItemSelected(item)

    override fun onResume() {
        super.onResume()
        invalidateOptionsMenu()
        classesFilterModel.events.put(ClassesFilter.Event.RefreshSelectedClubIds)
    }

    /**
     * Returns false for any other item so onOptionsItemSelected passes it on to the superclass.
     */
    private fun handleClassesFilterOption(item: MenuItem): Boolean = when (item.itemId) {
        R.id.show_classes_filter_action -> {
            model.events.put(Classes.Event.ChooseClassesFilter)
            true
        }
        else -> false
    }
}
