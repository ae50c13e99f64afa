/*
 * Hosts the contracts screen. It builds the view, installs its toolbar with a back arrow, binds
 * the view to the contracts model taken from DI, and logs the screen's events.
 */
package com.talsatro.perfectgym.profile.contracts

import android.os.Bundle

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGModel
import com.talsatro.perfectgym.bind
import com.talsatro.perfectgym.util.FirebaseLogger
import com.talsatro.perfectgym.util.PgAppCompatActivity
import com.talsatro.perfectgym.util.bindLogger
import com.talsatro.perfectgym.util.put
import com.talsatro.perfectgym.util.showBackArrowInToolbar

class ContractsActivity : PgAppCompatActivity() {

    private val model = DI.provideContractsModel() as PGModel<Contracts.State, Contracts.Event>
    private val screen: ContractsScreen by lazy { ContractsScreen(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(screen)
        setupToolbar()
        bind(model, screen)
        // Screen events are turned into analytics entries through FirebaseLogger.toLogEvent.
        bindLogger<Contracts.State, Contracts.Event>(screen, DI.provideEventLogger(this), FirebaseLogger::toLogEvent)
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, not only at creation, so buy availability is checked again
        // each time the screen comes back to the foreground.
        model.events.put(Contracts.Event.CheckContractPurchaseAvailable)
    }

    private fun setupToolbar() {
        setSupportActionBar(screen.toolbar)
        showBackArrowInToolbar()
    }
}
