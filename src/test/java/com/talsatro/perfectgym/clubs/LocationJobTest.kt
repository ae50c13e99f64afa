package com.talsatro.perfectgym.clubs

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.TextView
import com.talsatro.perfectgym.JobTests
import com.talsatro.perfectgym.JobTests.tap
import com.talsatro.perfectgym.JobTests.waitFor
import com.talsatro.perfectgym.JobTests.waitUntil
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.clubs.map.MapActivity
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Location: the clubs screens ask for the location permission, the fused-location stand-in hands
 * on the device's GPS fixes, and the clubs list shows each club's distance.
 */
@RunWith(RobolectricTestRunner::class)
class LocationJobTest {

    companion object {
        @BeforeClass @JvmStatic fun server() { JobTests.server }
    }

    @Test
    fun `the clubs list shows distances from the device's location`() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val home = JobTests.signInToHome()
        Thread.sleep(350)
        home.window.decorView.findViewWithTag<View>("DISCOVER").performClick()
        waitFor(MapActivity::class.java).tap(R.id.list_button)
        val clubs = waitFor(ClubsActivity::class.java)

        val gps = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        val here = Location(LocationManager.GPS_PROVIDER).apply { latitude = 54.352; longitude = 18.6466; time = System.currentTimeMillis() }
        waitUntil {
            gps.simulateLocation(here)
            val distances = mutableListOf<String>()
            collect(clubs.window.decorView, distances)
            distances.isNotEmpty()
        }
    }

    private fun collect(view: View, into: MutableList<String>) {
        if (view.id == R.id.distance_view && view.visibility == View.VISIBLE) into += (view as TextView).text.toString()
        if (view is android.view.ViewGroup) (0 until view.childCount).forEach { collect(view.getChildAt(it), into) }
    }
}
