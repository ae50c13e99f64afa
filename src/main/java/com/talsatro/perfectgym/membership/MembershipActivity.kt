/*
 * Hosts the membership screen. It builds the view and sets it as content, then binds it to the
 * membership model from DI and sends its events through the Firebase mapping to the event logger.
 */
package com.talsatro.perfectgym.membership

import android.os.Bundle
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.bind
import com.talsatro.perfectgym.util.FirebaseLogger
import com.talsatro.perfectgym.util.PgAppCompatActivity
import com.talsatro.perfectgym.util.bindLogger

class MembershipActivity : PgAppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        val screen = MembershipScreen(this)
        super.onCreate(savedInstanceState)
        setContentView(screen)
        bind(DI.provideMembershipModel(),
                screen
        )
        bindLogger(screen, DI.provideEventLogger(this), FirebaseLogger.Companion::toLogEvent)
    }
}
