/*
 * Checks that a GPS fix reported by the device reaches the app model's location stream. The test
 * grants location permissions and starts the app up to the welcome screen. It subscribes to the
 * location stream before asking the location requester for updates, then simulates a fix and polls
 * until the stream carries its coordinates.
 */
package com.talsatro.perfectgym.clubs

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.JobTests
import com.talsatro.perfectgym.JobTests.waitFor
import com.talsatro.perfectgym.JobTests.waitUntil
import com.talsatro.perfectgym.splash.SplashActivity
import com.talsatro.perfectgym.welcome.WelcomeActivity
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Location: what the app's RequestLocationUpdates command runs (the location requester) reaches the
 * fused-location stand-in, which hands on the device's GPS fixes; the app model then holds the
 * member's location.
 */
@RunWith(RobolectricTestRunner::class)
class LocationJobTest {

    companion object {
        @BeforeClass @JvmStatic fun server() { JobTests.server }
    }

    @Test
    fun `the device's GPS fixes reach the app model`() {
        val app = RuntimeEnvironment.getApplication()
        // Without these grants the request for updates has no permission to start listening.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        JobTests.launch(SplashActivity::class.java)
        waitFor(WelcomeActivity::class.java)
        // replay(1) keeps the latest location and autoConnect connects on the first subscriber, so
        // later blockingFirst calls return the newest value at once.
        val location = DI.provideAppModel().output.locationS.replay(1).autoConnect()
        // Subscribing now connects the stream before updates are requested, so the fix simulated
        // below is not missed.
        location.subscribe()

        DI.provideLocationRequester().requestLocationUpdates()
        val gps = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        val here = Location(LocationManager.GPS_PROVIDER).apply { latitude = 54.352; longitude = 18.6466; time = System.currentTimeMillis() }
        gps.simulateLocation(here)
        // The replayed value may wrap null until a fix arrives. The comparison uses the exact
        // doubles set on the simulated Location above.
        waitUntil { location.blockingFirst().value?.let { it.latitude == 54.352 && it.longitude == 18.6466 } == true }
    }
}
