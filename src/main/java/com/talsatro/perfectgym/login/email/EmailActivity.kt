/*
 * Hosts the email login screen: it lazily builds an EmailScreen, uses it as the content view and
 * toolbar, connects it to the DI-provided email model and event logger, and hands activity results
 * to the Facebook callback manager.
 */
package com.talsatro.perfectgym.login.email

import android.content.Intent
import android.os.Bundle
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.bind
import com.talsatro.perfectgym.util.FirebaseLogger
import com.talsatro.perfectgym.util.PgAppCompatActivity
import com.talsatro.perfectgym.util.bindLogger
import com.talsatro.perfectgym.util.facebookCallbackManager
import com.talsatro.perfectgym.util.showBackArrowInToolbar

class EmailActivity : PgAppCompatActivity() {

    private val screen by lazy { EmailScreen(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(screen)
        setSupportActionBar(screen.toolbar)
        // The back arrow is shown only when the config is not multi-company.
        if (!DI.provideConfig.invoke().multiCompany) {
            showBackArrowInToolbar()
        }
        bind(DI.provideEmailModel.invoke(), screen)
        bindLogger(screen, DI.provideEventLogger.invoke(this), FirebaseLogger::toLogEvent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Facebook's callback manager sees every activity result before the superclass handles it.
        facebookCallbackManager.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }
}
