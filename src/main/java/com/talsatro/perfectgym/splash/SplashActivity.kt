/*
 * Shows a fullscreen splash and asks the app model to start on creation. When the activity stops,
 * it reads push extras from its launching intent. It uses the same keys and target rule as the
 * messaging service. If a target is found, it replays them as a FirebasePush on that service's
 * pushS relay after a 500 ms delay.
 */
package com.talsatro.perfectgym.splash

import android.os.Bundle
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.services.PerfectGymFirebaseMessagingService
import com.talsatro.perfectgym.util.PgAppCompatActivity
import com.talsatro.perfectgym.util.put
import com.talsatro.perfectgym.util.setFullscreenMode
import com.talsatro.perfectgym.util.subscribeForever
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class SplashActivity : PgAppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setFullscreenMode()

        setContentView(R.layout.splash_activity)

        // fromReceiver is false because the start comes from this activity.
        DI.provideAppModel().events.put(AppEvent.System.StartApplication(fromReceiver = false))
    }

    override fun onStop() {
        val pushIntent = intent
        // An extras screen identifier takes priority; otherwise the NewRemoteAccountsCount key
        // name is used as the target, as in the messaging service.
        val pushTarget = pushIntent
                ?.extras
                ?.getString("businessObjectScreenIdentifier")
                ?: pushIntent?.extras?.getString("NewRemoteAccountsCount")?.let { "NewRemoteAccountsCount" }
        val pushEntityId =
                pushIntent?.extras?.getString("businessObjectId")?.toIntOrNull()
        val remoteAccountsCount =
                pushIntent?.extras?.getString("NewRemoteAccountsCount")?.toIntOrNull() ?: 0
        // Without a target, no push event is sent.
        if (pushTarget != null) {
            Observable
                    .timer(500, TimeUnit.MILLISECONDS)
                    .map { AppEvent.System.FirebasePush(null, pushTarget, pushEntityId, remoteAccountsCount > 0) }
                    .subscribeForever(PerfectGymFirebaseMessagingService.pushS)
        }
        super.onStop()
    }
}
