/*
 * Hosts the referral prize details screen. On creation it sets the screen as the content view and
 * installs the screen's toolbar as the action bar with a back arrow. It then passes the injected
 * model and the screen to bind, and passes the screen to bindLogger with an event logger and
 * FirebaseLogger::toLogEvent.
 */
package com.talsatro.perfectgym.profile.referrals.prizedetails

import android.os.Bundle
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGModel
import com.talsatro.perfectgym.bind
import com.talsatro.perfectgym.util.FirebaseLogger
import com.talsatro.perfectgym.util.PgAppCompatActivity
import com.talsatro.perfectgym.util.bindLogger
import com.talsatro.perfectgym.util.showBackArrowInToolbar

class ReferralPrizeDetailsActivity : PgAppCompatActivity() {

    private val model: PGModel<ReferralPrizeDetails.State, ReferralPrizeDetails.Event> = DI.provideReferralPrizeDetailsModel()
    /**
     * Lazy, so the view is built on first use in onCreate, after super.onCreate, and not while the
     * activity is being constructed.
     */
    private val screen by lazy { ReferralsPrizeDetailsScreen(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(screen)
        // Must follow setContentView; the toolbar comes from the screen's own layout.
        setupToolbar()
        bind(model, screen)
        bindLogger(
                screen,
                DI.provideEventLogger(this),
                FirebaseLogger::toLogEvent
        )
    }

    private fun setupToolbar() {
        setSupportActionBar(screen.toolbar)
        showBackArrowInToolbar()
    }
}
