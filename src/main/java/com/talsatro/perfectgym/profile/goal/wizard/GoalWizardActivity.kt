/*
 * Hosts the goal wizard: the screen is built on first use, bound to the model from DI, and given
 * event logging, while the toolbar home tap and the system back button both send a Cancel event to
 * the model.
 */
package com.talsatro.perfectgym.profile.goal.wizard

import android.os.Bundle
import android.view.MenuItem

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGModel
import com.talsatro.perfectgym.bind
import com.talsatro.perfectgym.util.FirebaseLogger
import com.talsatro.perfectgym.util.PgAppCompatActivity
import com.talsatro.perfectgym.util.bindLogger
import com.talsatro.perfectgym.util.put
import com.talsatro.perfectgym.util.showBackArrowInToolbar

class GoalWizardActivity : PgAppCompatActivity() {

    private val model: PGModel<GoalWizard.State, GoalWizard.Event> = DI.provideGoalWizardModel()
    /**
     * Lazy, so the view is first built inside onCreate by setContentView, once the activity
     * exists.
     */
    private val screen by lazy { GoalWizardScreen(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(screen)
        setupToolbar()
        bind(model, screen)
        bindLogger(screen, DI.provideEventLogger(this), FirebaseLogger::toLogEvent)
    }

    /**
     * Short-circuits: a handled home tap returns true without calling super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = handleBackButtonOption(item) || super.onOptionsItemSelected(item)

    /**
     * apply returns the comparison result itself, so the event fires only when it is true.
     */
    private fun handleBackButtonOption(item: MenuItem) = (item.itemId == android.R.id.home).apply { if (this) emitCancelEvent() }

    /**
     * Does not call super, so the default back behavior does not run here.
     */
    override fun onBackPressed() = emitCancelEvent()

    private fun emitCancelEvent() = model.events.put(GoalWizard.Event.Navigation.Cancel)

    private fun setupToolbar() {
        setSupportActionBar(screen.toolbar)
        showBackArrowInToolbar()
    }
}
