/*
 * Hosts the challenge join flow full-screen. It builds the join screen, sets it as the content,
 * then binds it to the join model from DI and routes its events to the event logger.
 */
package com.talsatro.perfectgym.clubgames.challenge.join

import android.os.Bundle
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.bind
import com.talsatro.perfectgym.util.FirebaseLogger
import com.talsatro.perfectgym.util.PgAppCompatActivity
import com.talsatro.perfectgym.util.bindLogger
import com.talsatro.perfectgym.util.setFullscreenMode

class ChallengeJoinActivity : PgAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setFullscreenMode()
        val view = ChallengeJoinScreen(this)
        setContentView(view)
        bind(DI.provideChallengeJoinModel(), view)
        bindLogger(view, DI.provideEventLogger(this), FirebaseLogger.Companion::toLogEvent)
    }
}
