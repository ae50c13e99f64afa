/*
 * Hosts the opening hours screen: on creation it switches to fullscreen and sets a new
 * OpeningHoursScreen as its content. It then binds that screen to the model from DI, and passes
 * the screen to the DI event logger with FirebaseLogger's toLogEvent.
 */
package com.talsatro.perfectgym.clubs.details

import android.os.Bundle
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.bind
import com.talsatro.perfectgym.util.FirebaseLogger
import com.talsatro.perfectgym.util.PgAppCompatActivity
import com.talsatro.perfectgym.util.bindLogger
import com.talsatro.perfectgym.util.setFullscreenMode

class OpeningHoursActivity : PgAppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setFullscreenMode()
        val screen = OpeningHoursScreen(this).also { setContentView(it) }
        val model = DI.provideOpeningHoursModel()
        bind(model, screen)
        bindLogger(screen, DI.provideEventLogger(this), FirebaseLogger.Companion::toLogEvent)
    }
}
