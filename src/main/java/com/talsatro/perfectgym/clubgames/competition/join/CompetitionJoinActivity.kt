/*
 * Shows the competition join flow in a fullscreen activity. It builds a CompetitionJoinScreen,
 * makes it the content view, and then passes it to bind with the model from DI and to bindLogger
 * with an event logger.
 */
package com.talsatro.perfectgym.clubgames.competition.join

import android.os.Bundle
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.bind
import com.talsatro.perfectgym.util.FirebaseLogger
import com.talsatro.perfectgym.util.PgAppCompatActivity
import com.talsatro.perfectgym.util.bindLogger
import com.talsatro.perfectgym.util.setFullscreenMode

class CompetitionJoinActivity : PgAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setFullscreenMode()
        val competitionJoinScreen = CompetitionJoinScreen(this)
        setContentView(competitionJoinScreen)
        // The same screen instance goes to both bind and bindLogger, so both work on the view that
        // is on display.
        bind(DI.provideCompetitionJoinModel(), competitionJoinScreen)
        bindLogger(
            competitionJoinScreen,
            DI.provideEventLogger(this),
            FirebaseLogger.Companion::toLogEvent
        )
    }

}
