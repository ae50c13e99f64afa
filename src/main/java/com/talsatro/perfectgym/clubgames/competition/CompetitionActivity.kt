/*
 * Hosts the competition screen: builds the view, makes its toolbar the action bar with a back
 * arrow, binds it to the competition model, then sends its events to the event logger.
 */
package com.talsatro.perfectgym.clubgames.competition

import android.os.Bundle
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.bind
import com.talsatro.perfectgym.util.FirebaseLogger
import com.talsatro.perfectgym.util.PgAppCompatActivity
import com.talsatro.perfectgym.util.bindLogger
import com.talsatro.perfectgym.util.showBackArrowInToolbar

/**
 * One competition: its info and leaderboard, joining and leaving it.
 */
class CompetitionActivity : PgAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val screen = CompetitionScreen(this)
        setContentView(screen)
        setSupportActionBar(screen.toolbar)
        showBackArrowInToolbar()
        bind(DI.provideCompetitionModel(), screen)
        // Each screen event is turned into a log event by FirebaseLogger.toLogEvent before it is
        // logged.
        bindLogger(screen, DI.provideEventLogger(this), FirebaseLogger.Companion::toLogEvent)
    }
}
