/*
 * Hosts the booked-trainings screen: in onCreate it shows the view, connects model and screen,
 * attaches event logging and sets up the bottom bar.
 */
package com.talsatro.perfectgym.pt.booked

import android.os.Bundle

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGModel
import com.talsatro.perfectgym.bind
import com.talsatro.perfectgym.setupBottomBarModel
import com.talsatro.perfectgym.util.FirebaseLogger
import com.talsatro.perfectgym.util.PgAppCompatActivity
import com.talsatro.perfectgym.util.bindLogger

class BookedTrainingsActivity : PgAppCompatActivity() {

    /**
     * Lazy, so the view is first built when onCreate reads it.
     */
    private val screen by lazy { BookedTrainingsScreen(this) }
    private val model: PGModel<BookedPersonalTrainings.State, BookedPersonalTrainings.Event> = DI.provideBookedPtModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(screen)
        bind(model, screen)
        bindLogger(screen, DI.provideEventLogger(this), FirebaseLogger::toLogEvent)
        setupBottomBarModel(screen.bottomNavigation)
    }
}
