/*
 * Signs in, then flips the shadowed connectivity state to disconnected and back, sending the
 * system connectivity broadcast each time, and waits until the app model's network stream reports
 * each change.
 */
package com.talsatro.perfectgym.network

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.JobTests
import com.talsatro.perfectgym.JobTests.waitUntil
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

/** Connectivity broadcasts reach the app model as network status updates. */
@RunWith(RobolectricTestRunner::class)
class NetworkJobTest {

    companion object {
        @BeforeClass @JvmStatic fun server() { JobTests.server }
    }

    @Test
    fun `losing and regaining the network is seen by the app model`() {
        JobTests.signInToHome()
        val app = RuntimeEnvironment.getApplication()
        val connectivity = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // replay(1) keeps the last value so blockingFirst below returns the current status at once
        // instead of waiting for a new emission; autoConnect subscribes upstream on first use.
        val available = DI.provideAppModel().output.isNetworkAvailableS.replay(1).autoConnect()
        // Subscribing now connects the stream before the broadcasts, so no update is missed.
        available.subscribe()

        // An available Wi-Fi network in the disconnected state; the broadcast below makes the app
        // read it again.
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED))
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        waitUntil { available.blockingFirst() == false }

        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        waitUntil { available.blockingFirst() == true }
    }
}
