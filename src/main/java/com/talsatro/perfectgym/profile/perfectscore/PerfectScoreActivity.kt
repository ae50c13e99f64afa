/*
 * Hosts the perfect score screen: onCreate sets the screen as content view, makes its toolbar the
 * action bar with a back arrow, then binds the model and an event logger to the screen.
 */
package com.talsatro.perfectgym.profile.perfectscore

import android.os.Bundle
import android.view.MenuItem
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGModel
import com.talsatro.perfectgym.bind
import com.talsatro.perfectgym.profile.perfectscore.PerfectScore.Event
import com.talsatro.perfectgym.profile.perfectscore.PerfectScore.State
import com.talsatro.perfectgym.util.FirebaseLogger
import com.talsatro.perfectgym.util.PgAppCompatActivity
import com.talsatro.perfectgym.util.bindLogger
import com.talsatro.perfectgym.util.showBackArrowInToolbar

class PerfectScoreActivity : PgAppCompatActivity() {

	private val model: PGModel<State, Event> = DI.providePerfectScoreModel()
	/**
	 * Created lazily, so the view is built on first access in onCreate rather than while the
	 * activity is being constructed.
	 */
	private val screen by lazy { PerfectScoreScreen(this) }

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(screen)
		setupToolbar()
		bind(model, screen)
		bindLogger(screen, DI.provideEventLogger(this), FirebaseLogger.Companion::toLogEvent)
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean =
			when (item.itemId) {
				// The toolbar's home arrow acts as a back press and returns true to mark the item
				// handled.
				android.R.id.home -> {
					onBackPressed()
					true
				}
				else -> super.onOptionsItemSelected(item)
			}

	private fun setupToolbar() {
		setSupportActionBar(screen.toolbar)
		showBackArrowInToolbar()
	}
}
