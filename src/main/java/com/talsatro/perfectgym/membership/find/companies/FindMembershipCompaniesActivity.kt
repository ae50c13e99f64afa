/*
 * Hosts the company search screen: it sets the screen view as content, installs its toolbar with a
 * back arrow, binds the screen to the model from DI and sends the screen's events to the event
 * logger through FirebaseLogger::toLogEvent. The screen is created lazily on first use in
 * setContentView, so the toolbar call after it reads that same screen instance.
 */
package com.talsatro.perfectgym.membership.find.companies

import android.os.Bundle
import android.view.MenuItem

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.bind
import com.talsatro.perfectgym.util.PgAppCompatActivity
import com.talsatro.perfectgym.util.FirebaseLogger
import com.talsatro.perfectgym.util.bindLogger
import com.talsatro.perfectgym.util.showBackArrowInToolbar

class FindMembershipCompaniesActivity : PgAppCompatActivity() {
    private val screen by lazy { FindMembershipCompaniesScreen(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(screen)
        setupToolbar()
        bind(DI.provideFindMembershipCompaniesModel(), screen)
        bindLogger(screen, DI.provideEventLogger(this), FirebaseLogger::toLogEvent)
    }

    /**
     * Returns true when the home item was handled here, otherwise falls through to the default
     * handling.
     */
    override fun onOptionsItemSelected(item: MenuItem) = handleBackButtonOption(item) || super.onOptionsItemSelected(item)

    private fun handleBackButtonOption(item: MenuItem) = when (item.itemId) {
        android.R.id.home -> {
            // The toolbar's home arrow behaves like the system back button for this screen.
            onBackPressed()
            true
        }
        else -> false
    }

    /**
     * This is called from onCreate here, so the toolbar and back arrow are set up by
     * this class.
     */
    private fun setupToolbar() {
        setSupportActionBar(screen.toolbar)
        showBackArrowInToolbar()
    }
}
