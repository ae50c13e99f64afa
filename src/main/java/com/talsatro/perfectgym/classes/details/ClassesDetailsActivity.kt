/*
 * Opens the class-details screen in fullscreen mode. It makes the screen view the activity
 * content, binds it to a model obtained from DI, and sends the same screen events to an event
 * logger.
 */
package com.talsatro.perfectgym.classes.details

import android.os.Bundle
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.bind
import com.talsatro.perfectgym.setupBottomBarModel
import com.talsatro.perfectgym.util.FirebaseLogger
import com.talsatro.perfectgym.util.PgAppCompatActivity
import com.talsatro.perfectgym.util.bindLogger
import com.talsatro.perfectgym.util.setFullscreenMode

class ClassesDetailsActivity : PgAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val model = DI.provideClassesDetailsModel()

        val screen = ClassesDetailsScreen(this)
        setFullscreenMode()
        setContentView(screen)
        bind(model, screen)
        // Each screen event is turned into a log entry by FirebaseLogger.toLogEvent before it
        // reaches the logger.
        bindLogger(screen, DI.provideEventLogger(this), FirebaseLogger.Companion::toLogEvent)
        setupBottomBarModel(screen.bottomNavigationBar)
    }
}
