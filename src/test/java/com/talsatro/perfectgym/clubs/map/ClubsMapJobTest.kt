/*
 * Checks the clubs list and map. The member's position is fed from the GPS at the Riverside club,
 * so the list must come out nearest first, with distances shown. From the list's map action,
 * tapping the North Park marker selects its card, shown by the accent background. Tapping the card
 * opens that club's details.
 */
package com.talsatro.perfectgym.clubs.map

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.talsatro.perfectgym.JobTests
import com.talsatro.perfectgym.JobTests.tap
import com.talsatro.perfectgym.JobTests.waitFor
import com.talsatro.perfectgym.JobTests.waitUntil
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.clubs.ClubsActivity
import com.talsatro.perfectgym.clubs.details.ClubDetailsActivity
import com.talsatro.perfectgym.home.HomeSteps.shows
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Clubs: the list sorted by distance from the member, the map with a marker per club, and a club picked on the map opens its details. */
@RunWith(RobolectricTestRunner::class)
class ClubsMapJobTest {

    companion object {
        @BeforeClass @JvmStatic fun server() { JobTests.server }
    }

    /**
     * Reads the name TextView of each visible row; a row without it throws.
     */
    private fun RecyclerView.names(nameId: Int) = (0 until childCount).map { getChildAt(it).findViewById<TextView>(nameId).text.toString() }

    @Test
    fun `clubs are listed nearest first, shown on the map, and a tapped marker leads to the club`() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val home = JobTests.signInToHome()
        home.window.decorView.findViewWithTag<View>("DISCOVER").also { Thread.sleep(350) }.performClick()
        // The map must show a club before the list button is used, so the clubs have loaded.
        waitFor(MapActivity::class.java).run { waitUntil { shows("Harbour Fitness Riverside") }; tap(R.id.list_button) }
        val clubs = waitFor(ClubsActivity::class.java)
        // The member stands at the Riverside club; the GPS reports it once a second.
        val gps = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        // These coordinates put the member at the Riverside club, which should therefore be listed
        // first.
        fun fix() = gps.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 54.3612; longitude = 18.65; time = System.currentTimeMillis() })
        val list = clubs.findViewById<RecyclerView>(R.id.club_list_view_recycler_view)
        // A fix is sent on every poll, because the list shows distances only once a location has
        // come in; the second row's distance must be filled.
        waitUntil { fix(); list.childCount == 3 && list.getChildAt(1).findViewById<TextView>(R.id.distance_view).text.isNotBlank() }
        assertEquals(listOf("Harbour Fitness Riverside", "Harbour Fitness City Centre", "Harbour Fitness North Park"), list.names(R.id.club_name_view))
        // The second row is taken to be 1.0 km from the member, formatted to one decimal.
        assertEquals("1.0 km", list.getChildAt(1).findViewById<TextView>(R.id.distance_view).text.toString())

        shadowOf(clubs).clickMenuItem(R.id.show_map_action)
        val map = waitFor(MapActivity::class.java)
        val frame = map.fragmentManager.findFragmentById(R.id.mapFragment).view as ViewGroup
        // Finds the marker TextView by its text among the map fragment's children, or returns
        // null.
        fun marker(name: String) = (0 until frame.childCount).map(frame::getChildAt).firstOrNull { (it as TextView).text == name }
        waitUntil { marker("Harbour Fitness North Park") != null && map.shows("Harbour Fitness Riverside") }
        // Tapping the marker only selects the club; it does not open its details.
        marker("Harbour Fitness North Park")!!.also { Thread.sleep(350) }.performClick()
        val picker = map.findViewById<RecyclerView>(R.id.club_picker_recycler_view)
        fun card(name: String) = (0 until picker.childCount).map(picker::getChildAt).firstOrNull { it.findViewById<TextView>(R.id.club_name).text == name }
        val accent = ContextCompat.getColor(map, R.color.colorSecondaryAccent)
        // The selected card's selector turns the accent colour. The cast yields null, and the wait
        // goes on, while the background is not a ColorDrawable.
        waitUntil { (card("Harbour Fitness North Park")?.findViewById<View>(R.id.club_selector)?.background as? android.graphics.drawable.ColorDrawable)?.color == accent }

        card("Harbour Fitness North Park")!!.also { Thread.sleep(350) }.performClick()
        val details = waitFor(ClubDetailsActivity::class.java)
        // The address line confirms the details belong to the club picked on the map.
        waitUntil { details.findViewById<TextView>(R.id.address_view).text.startsWith("Grunwaldzka 411") }
    }
}
