/*
 * Runs the club filter under a multi-company config. The config is swapped before sign-in, and the
 * test waits for three map markers. It picks favourite clubs in the filter screen and checks the
 * saved preference. Back on the map, only the favourite's marker remains, and the list screen
 * shows that one club alone.
 */
package com.talsatro.perfectgym.clubs.filter

import android.Manifest
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.JobTests
import com.talsatro.perfectgym.JobTests.tap
import com.talsatro.perfectgym.JobTests.waitFor
import com.talsatro.perfectgym.JobTests.waitUntil
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.clubs.ClubsActivity
import com.talsatro.perfectgym.clubs.map.MapActivity
import com.talsatro.perfectgym.config.Config
import com.talsatro.perfectgym.config.PGAppConfig
import com.talsatro.perfectgym.home.HomeSteps.shows
import com.talsatro.perfectgym.widget.ItemCheckable
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Filter clubs: in the multi-company app the member picks "favourite clubs" on the map; map and list then show only the favourite, and the choice is kept. */
@RunWith(RobolectricTestRunner::class)
class ClubsFilterJobTest {

    companion object {
        @BeforeClass @JvmStatic fun server() { JobTests.server }
    }

    /** The multi-company app's config. */
    private object Universal : Config by PGAppConfig {
        override val multiCompany = true
    }

    @Test
    fun `the member filters the clubs to her favourites`() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Replaced before sign-in so the app is built with the multi-company config from the
        // start.
        DI.provideConfig = { Universal }
        val home = JobTests.signInToHome()
        home.window.decorView.findViewWithTag<View>("DISCOVER").also { Thread.sleep(350) }.performClick()
        val map = waitFor(MapActivity::class.java)
        val frame = map.fragmentManager.findFragmentById(R.id.mapFragment).view as ViewGroup
        // The map fragment's view holds one TextView per club marker; their texts are sorted so
        // the comparison ignores order.
        fun markers() = (0 until frame.childCount).map { (frame.getChildAt(it) as TextView).text.toString() }.sorted()
        // Three markers before filtering; the filter button must also be shown before it can be
        // tapped.
        waitUntil { markers().size == 3 && map.findViewById<View>(R.id.filter_button).isShown }
        map.tap(R.id.filter_button)

        val filter = waitFor(ClubsFilterActivity::class.java)
        val favourites = filter.findViewById<ItemCheckable>(R.id.clubs_filter_favourite_clubs)
        // Before the new choice, "Clubs of my membership" is the one checked, and both texts must
        // be on screen.
        waitUntil { filter.findViewById<ItemCheckable>(R.id.clubs_filter_my_membership).isChecked == true && filter.shows("All clubs") && filter.shows("Clubs of my membership") }
        Thread.sleep(350)
        favourites.findViewById<View>(R.id.item_checkable).performClick()
        waitUntil { favourites.isChecked == true }
        // The stored value keeps its surrounding quotes, so the exact string is "FAVOURITES" in
        // quotes.
        assertEquals("\"FAVOURITES\"", PreferenceManager.getDefaultSharedPreferences(app).getString("clubsFilter", null))

        filter.onBackPressed()
        // After going back, the map must show only the favourite club's marker.
        waitUntil { markers() == listOf("Harbour Fitness City Centre") }
        map.tap(R.id.list_button)
        val list = waitFor(ClubsActivity::class.java).findViewById<RecyclerView>(R.id.club_list_view_recycler_view)
        // The list screen uses the same kept filter, so it holds exactly that one club.
        waitUntil { list.childCount == 1 && list.getChildAt(0).findViewById<TextView>(R.id.club_name_view).text == "Harbour Fitness City Centre" }
    }
}
