/*
 * Builds the confirm-email screen as the activity's content view, takes its model from DI, and
 * binds model and screen to each other and the screen to an event logger.
 */
package com.talsatro.perfectgym.membership.find.confirm

import android.os.Bundle
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.bind
import com.talsatro.perfectgym.util.FirebaseLogger
import com.talsatro.perfectgym.util.PgAppCompatActivity
import com.talsatro.perfectgym.util.bindLogger

class FindMembershipConfirmEmailActivity : PgAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val screen = FindMembershipConfirmEmailScreen(this)
        setContentView(screen)
        val model = DI.provideFindMembershipConfirmEmailModel()
        bind(model, screen)
        // Screen events are converted by FirebaseLogger::toLogEvent before reaching the logger.
        bindLogger(screen, DI.provideEventLogger(this), FirebaseLogger::toLogEvent)
    }
}
