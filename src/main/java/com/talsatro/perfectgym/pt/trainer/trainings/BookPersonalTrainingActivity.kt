/*
 * Hosts the personal-training booking screen. onCreate makes the screen the content view, then
 * binds it to the model from DI and attaches event logging. Last, it sets the screen's toolbar as
 * the action bar and hands the screen's bottom navigation to the shared bottom-bar setup.
 */
package com.talsatro.perfectgym.pt.trainer.trainings

import android.os.Bundle
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.bind
import com.talsatro.perfectgym.setupBottomBarModel
import com.talsatro.perfectgym.util.FirebaseLogger
import com.talsatro.perfectgym.util.PgAppCompatActivity
import com.talsatro.perfectgym.util.bindLogger
import com.talsatro.perfectgym.util.showBackArrowInToolbar

class BookPersonalTrainingActivity : PgAppCompatActivity() {
    /**
     * The screen is built only when onCreate first reads it, at which point the activity is ready
     * to act as its view context.
     */
    private val screen by lazy { BookPersonalTrainingScreen(this) }
    /**
     * The model is obtained from DI when the activity object is constructed, before onCreate runs.
     */
    private val model = DI.provideBookPersonalTrainingsModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(screen)
        bind(model, screen)
        bindLogger(screen, DI.provideEventLogger(this), FirebaseLogger::toLogEvent)
        setupToolbar()
        setupBottomBarModel(view = screen.bottomNavigation)
    }

    private fun setupToolbar() {
        setSupportActionBar(screen.toolbar)
        showBackArrowInToolbar()
    }
}
