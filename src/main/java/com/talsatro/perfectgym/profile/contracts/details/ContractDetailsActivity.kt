package com.talsatro.perfectgym.profile.contracts.details

import android.content.Intent
import android.os.Bundle
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.bind
import com.talsatro.perfectgym.util.FirebaseLogger
import com.talsatro.perfectgym.util.PgAppCompatActivity
import com.talsatro.perfectgym.util.bindLogger
import com.talsatro.perfectgym.util.put
import com.talsatro.perfectgym.util.showBackArrowInToolbar

class ContractDetailsActivity : PgAppCompatActivity() {

    private val model = DI.provideContractDetailsModel()
    private val screen by lazy { ContractDetailsScreen(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(screen)
        setupToolbar()
        // Binding happens after setContentView, so the screen's views exist before the model
        // pushes state.
        bind(model, screen)
        bindLogger(screen, DI.provideEventLogger(this), FirebaseLogger.Companion::toLogEvent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Only a redirect whose URI host is "payment.finished" counts as a return from the payment
        // gate; any other new intent, or one without data, is ignored.
        if (intent?.data?.host == "payment.finished") {
            model.events.put(ContractDetails.Event.RedirectFromPaymentGate)
        }
    }

    private fun setupToolbar() {
        setSupportActionBar(screen.toolbar)
        showBackArrowInToolbar()
    }
}
