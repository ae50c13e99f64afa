/*
 * Builds the filter screen, shows it and makes its toolbar the action bar with a back arrow, then
 * binds it to the filter model and to the event logger from DI.
 */
package com.talsatro.perfectgym.classes.filter

import android.os.Bundle
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.bind
import com.talsatro.perfectgym.util.FirebaseLogger
import com.talsatro.perfectgym.util.PgAppCompatActivity
import com.talsatro.perfectgym.util.bindLogger
import com.talsatro.perfectgym.util.showBackArrowInToolbar

/**
 * The filter of the classes list: which clubs and which favourites.
 */
class ClassesFilterActivity : PgAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val screen = ClassesFilterScreen(this)
        setContentView(screen)
        // The toolbar is set as the support action bar before the back arrow is shown on it.
        setSupportActionBar(screen.toolbar)
        showBackArrowInToolbar()
        bind(DI.provideClassesFilterModel(), screen)
        bindLogger(screen, DI.provideEventLogger(this), FirebaseLogger.Companion::toLogEvent)
    }
}
