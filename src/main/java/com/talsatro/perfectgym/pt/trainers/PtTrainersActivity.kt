/*
 * Hosts the trainer list screen: the view is built lazily and the model comes from DI, and
 * onCreate sets the content and toolbar, binds the model to the view, attaches event logging and
 * the bottom bar, then sends an empty query.
 */
package com.talsatro.perfectgym.pt.trainers

import android.os.Bundle
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGModel
import com.talsatro.perfectgym.bind
import com.talsatro.perfectgym.setupBottomBarModel
import com.talsatro.perfectgym.util.FirebaseLogger
import com.talsatro.perfectgym.util.PgAppCompatActivity
import com.talsatro.perfectgym.util.bindLogger
import com.talsatro.perfectgym.util.showBackArrowInToolbar

class PtTrainersActivity : PgAppCompatActivity() {

    /**
     * Built on first access in onCreate, since it needs the Activity as its context.
     */
    private val screen: PtTrainersScreen by lazy { PtTrainersScreen(this) }
    private val model: PGModel<PtTrainers.State, PtTrainers.Event> = DI.providePtTrainersModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(screen)
        setSupportActionBar(screen.toolbar)
        showBackArrowInToolbar()
        bind(model, screen)
        bindLogger(screen, DI.provideEventLogger(this), FirebaseLogger::toLogEvent)
        setupBottomBarModel(screen.bottomNavigation)
        clearQuery()
    }

    private fun clearQuery() = model.events.accept(PtTrainers.Event.ChangeQuery(""))
}
