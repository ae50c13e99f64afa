/*
 * Builds the welcome screen and sets it as the activity's content. It then connects the screen as
 * a PGView to the welcome model from DI, and to an event logger that maps each event with
 * FirebaseLogger's toLogEvent.
 */
package com.talsatro.perfectgym.welcome

import android.os.Bundle
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.bind
import com.talsatro.perfectgym.util.FirebaseLogger
import com.talsatro.perfectgym.util.PgAppCompatActivity
import com.talsatro.perfectgym.util.bindLogger

class WelcomeActivity : PgAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val screen = WelcomeScreen(this)
        setContentView(screen)
        val view = screen as PGView<Welcome.State, Welcome.Event>
        val model = DI.provideWelcomeModel()
        bind(model, view)
        bindLogger(view, DI.provideEventLogger(this), FirebaseLogger.Companion::toLogEvent)
    }
}
