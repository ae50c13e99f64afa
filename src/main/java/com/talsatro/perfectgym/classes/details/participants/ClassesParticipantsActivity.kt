/*
 * Builds the participants screen, shows it and gives it a toolbar with a back arrow, then binds it
 * to the participants model and to the event logger from DI.
 */
package com.talsatro.perfectgym.classes.details.participants

import android.os.Bundle
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.bind
import com.talsatro.perfectgym.util.FirebaseLogger
import com.talsatro.perfectgym.util.PgAppCompatActivity
import com.talsatro.perfectgym.util.bindLogger
import com.talsatro.perfectgym.util.showBackArrowInToolbar

/**
 * The people signed up for the selected class.
 */
class ClassesParticipantsActivity : PgAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val screen = ClassesParticipantsScreen(this)
        setContentView(screen)
        // The screen's toolbar becomes the support action bar before the back arrow is shown on
        // it.
        setSupportActionBar(screen.getToolbar())
        showBackArrowInToolbar()
        bind(DI.provideClassesParticipantsModel(), screen)
        bindLogger(screen, DI.provideEventLogger(this), FirebaseLogger.Companion::toLogEvent)
    }
}
