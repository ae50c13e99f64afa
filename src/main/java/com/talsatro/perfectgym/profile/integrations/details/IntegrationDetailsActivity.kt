/*
 * Builds the integration details view, sets it as content, then pairs it with a DI-provided model
 * through bind and with an event logger through bindLogger.
 */
package com.talsatro.perfectgym.profile.integrations.details

import android.os.Bundle
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.bind
import com.talsatro.perfectgym.util.FirebaseLogger
import com.talsatro.perfectgym.util.PgAppCompatActivity
import com.talsatro.perfectgym.util.bindLogger

class IntegrationDetailsActivity : PgAppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val screen = IntegrationDetailsScreen(this)
        setContentView(screen)
        // The same screen instance goes to both calls, so the model and the logger act on the view
        // shown.
        bind(DI.run { provideIntegrationDetailsModel() }, screen)
        bindLogger(
            screen,
            DI.run { provideEventLogger(this@IntegrationDetailsActivity) },
            FirebaseLogger.Companion::toLogEvent
        )
    }
}
