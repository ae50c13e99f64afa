/*
 * Activity that shows the email-lookup screen with a toolbar back arrow and connects that screen
 * to its model and to an event logger.
 */
package com.talsatro.perfectgym.membership.find.email

import android.os.Bundle
import android.view.MenuItem

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.bind
import com.talsatro.perfectgym.util.FirebaseLogger
import com.talsatro.perfectgym.util.PgAppCompatActivity
import com.talsatro.perfectgym.util.bindLogger
import com.talsatro.perfectgym.util.showBackArrowInToolbar

class FindMembershipEmailActivity : PgAppCompatActivity() {

    /**
     * Built lazily, so the view is first created inside onCreate rather than while the activity is
     * still being constructed.
     */
    private val screen: FindMembershipEmailScreen by lazy {
        FindMembershipEmailScreen(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(screen)
        setupToolbar()
        bind(DI.provideFindMembershipEmailModel(), screen)
        bindLogger(this, screen, DI.provideEventLogger(this), FirebaseLogger.Companion::toLogEvent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
            handleBackButtonOption(item) || super.onOptionsItemSelected(item)

    /**
     * The home item is the toolbar's back arrow. It runs the same back handling as the system
     * button and reports the item as handled, while other items fall through to super.
     */
    private fun handleBackButtonOption(item: MenuItem) =
            if (item.itemId == android.R.id.home) {
                onBackPressed()
                true
            } else {
                false
            }

    private fun setupToolbar() {
        setSupportActionBar(screen.toolbar)
        showBackArrowInToolbar()
    }
}
