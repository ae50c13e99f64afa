/*
 * Builds the class details screen, turns on fullscreen mode and shows the screen. It then connects
 * the screen to the class details model, to the event logger (through FirebaseLogger's toLogEvent)
 * and to the bottom navigation bar.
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

/**
 * The details of a class chosen from a classes-of-type list; the same screen and model as
 * ClassesDetailsActivity under its own Screen.
 */
class ClassesOfTypeDetailsActivity : PgAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val screen = ClassesDetailsScreen(this)
        setFullscreenMode()
        setContentView(screen)
        // Binding comes after setContentView, so the model feeds a screen that is already the
        // activity's content.
        bind(DI.provideClassesDetailsModel(), screen)
        bindLogger(screen, DI.provideEventLogger(this), FirebaseLogger.Companion::toLogEvent)
        setupBottomBarModel(screen.bottomNavigationBar)
    }
}
