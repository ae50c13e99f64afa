/*
 * Hosts the QR check-in screen. It sets the screen as its content view and makes the screen's
 * toolbar the action bar with a back arrow. It then binds the screen's state and events to the
 * check-in QR model and sends the screen's events to the event logger.
 */
package com.talsatro.perfectgym.checkin.qrcode

import android.os.Bundle
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGModel
import com.talsatro.perfectgym.bind
import com.talsatro.perfectgym.util.FirebaseLogger
import com.talsatro.perfectgym.util.PgAppCompatActivity
import com.talsatro.perfectgym.util.bindLogger
import com.talsatro.perfectgym.util.showBackArrowInToolbar

class CheckInQrCodeActivity : PgAppCompatActivity() {

    private val model: PGModel<CheckInQrCode.State, CheckInQrCode.Event> = DI.provideCheckInQrCodeModel()

    /**
     * Lazy, so the view is built on first use inside onCreate, once the activity is set up, rather
     * than when the activity object is constructed.
     */
    private val screen: CheckInQrCodeScreen by lazy { CheckInQrCodeScreen(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(screen)
        setupToolbar()
        bind(model, screen)
        bindLogger(screen, DI.provideEventLogger(this), FirebaseLogger.Companion::toLogEvent)
    }

    private fun setupToolbar() {
        setSupportActionBar(screen.toolbar)
        showBackArrowInToolbar()
    }
}
