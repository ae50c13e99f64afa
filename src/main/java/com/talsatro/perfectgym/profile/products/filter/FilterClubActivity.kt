/*
 * Shows the club filter screen. The model comes from DI when the activity is built, and the screen
 * is created on first use. onCreate makes the screen the content, uses its toolbar as the action
 * bar with a back arrow, binds model and screen together, then logs the screen's events.
 */
package com.talsatro.perfectgym.profile.products.filter

import android.os.Bundle
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGModel
import com.talsatro.perfectgym.bind
import com.talsatro.perfectgym.util.FirebaseLogger
import com.talsatro.perfectgym.util.PgAppCompatActivity
import com.talsatro.perfectgym.util.bindLogger
import com.talsatro.perfectgym.util.showBackArrowInToolbar

class FilterClubActivity : PgAppCompatActivity() {

    private val model: PGModel<FilterClub.State, FilterClub.Event> = DI.provideFilterClubModel()
    private val screen by lazy { FilterClubScreen(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(screen)
        setupToolbar()
        bind(model, screen)
        bindLogger(screen, DI.provideEventLogger(this), FirebaseLogger.Companion::toLogEvent)
    }

    private fun setupToolbar() {
        setSupportActionBar(screen.toolbar)
        showBackArrowInToolbar()
    }
}
