/*
 * Hosts the integrations screen: binds the injected model to the screen view, logs screen events
 * and sets up bottom navigation and toolbar. OAuth redirect URIs delivered to onNewIntent are
 * parsed into ConnectIntegration events for the model.
 */
package com.talsatro.perfectgym.profile.integrations

import android.content.Intent
import android.os.Bundle
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGModel
import com.talsatro.perfectgym.bind
import com.talsatro.perfectgym.data.OAuthParameter
import com.talsatro.perfectgym.setupBottomBarModel
import com.talsatro.perfectgym.util.FirebaseLogger
import com.talsatro.perfectgym.util.PgAppCompatActivity
import com.talsatro.perfectgym.util.bindLogger
import com.talsatro.perfectgym.util.showBackArrowInToolbar

class IntegrationsActivity : PgAppCompatActivity() {

    private val model: PGModel<Integrations.State, Integrations.Event> = DI.provideIntegrationsModel()
    private val screen by lazy { IntegrationsScreen(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(screen)
        bind(model, screen)
        // Screen events are mapped through FirebaseLogger.toLogEvent before logging.
        bindLogger(screen, DI.provideEventLogger(this), FirebaseLogger.Companion::toLogEvent)
        setupBottomBarModel(screen.bottomNavigation)
        setupToolbar()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Intents without a data URI are ignored.
        intent?.data?.run {
            val oauth1QueryParams = "oauth_token" to "oauth_verifier"
            val oauth2QueryParam = "code"
            when {
                // OAuth1 needs both oauth_token and oauth_verifier and is checked first, so a URI
                // that also has code still yields OAuth1.
                queryParameterNames.containsAll(listOf(oauth1QueryParams.first, oauth1QueryParams.second))
                -> model.events.accept(Integrations.Event.ConnectIntegration(OAuthParameter.OAuth1(getQueryParameter(oauth1QueryParams.first)!!, getQueryParameter(oauth1QueryParams.second)!!)))
                // A URI with neither parameter set sends no event.
                queryParameterNames.contains(oauth2QueryParam)
                -> model.events.accept(Integrations.Event.ConnectIntegration(OAuthParameter.OAuth2(getQueryParameter(oauth2QueryParam)!!)))
            }
        }
    }

    /**
     * Runs after setContentView, because the toolbar is part of the screen view.
     */
    private fun setupToolbar() {
        setSupportActionBar(screen.toolbar)
        showBackArrowInToolbar()
    }
}
