/*
 * Exercises the club details screen after reaching it from the map. The test feeds GPS fixes until
 * the club is listed and opens its card. It checks the description and address, toggles the
 * favourite heart off and on against the server's FavouriteClubs rows, and opens a photo full
 * screen. It then taps the web, phone, mail and address links, asserting on the recorded outgoing
 * intents. Last, it opens the opening hours screen and counts the hours per day.
 */
package com.talsatro.perfectgym.clubs.details

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.tabs.TabLayout
import com.talsatro.perfectgym.JobTests
import com.talsatro.perfectgym.JobTests.sent
import com.talsatro.perfectgym.JobTests.tap
import com.talsatro.perfectgym.JobTests.textOf
import com.talsatro.perfectgym.JobTests.waitFor
import com.talsatro.perfectgym.JobTests.waitUntil
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.clubs.map.MapActivity
import com.talsatro.perfectgym.home.HomeSteps.shows
import com.talsatro.perfectgym.photo.FullscreenPhotoActivity
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Club details: about, favourite club off and on, a photo full screen, opening hours, and calling, mailing, navigating to and the web pages of the club. */
@RunWith(RobolectricTestRunner::class)
class ClubDetailsJobTest {

    companion object {
        @BeforeClass @JvmStatic fun server() { JobTests.server }
    }

    /**
     * The row's clubId may come back as Long or Int, so both are accepted. single fails unless
     * exactly one row matches. A missing isDeleted counts as still favourite.
     */
    private fun favourite() = JobTests.server.rows("FavouriteClubs").single { it["clubId"] == 11L || it["clubId"] == 11 }["isDeleted"] != true

    @Test
    fun `club details show the club, change the favourite, open photo and hours, and send call, mail, route and web links`() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val home = JobTests.signInToHome()
        // The DISCOVER tab is found by its view tag on the home screen's decor view.
        home.window.decorView.findViewWithTag<View>("DISCOVER").also { Thread.sleep(350) }.performClick()
        val map = waitFor(MapActivity::class.java)
        val gps = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        // The fix is re-sent on every poll, so a location arrives whenever the map starts
        // listening; the wait ends once the club appears.
        waitUntil {
            gps.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 54.352; longitude = 18.6466; time = System.currentTimeMillis() })
            map.shows("Harbour Fitness City Centre")
        }
        // The club's card under the map (its marker on the map only selects it).
        val picker = map.findViewById<RecyclerView>(R.id.club_picker_recycler_view)
        (0 until picker.childCount).map(picker::getChildAt).first { it.findViewById<TextView>(R.id.club_name).text == "Harbour Fitness City Centre" }
            .also { Thread.sleep(350) }.performClick()
        val details = waitFor(ClubDetailsActivity::class.java)
        waitUntil { details.shows("Our flagship club: three floors, a cycling studio and a sauna.") }
        assertEquals("Dluga 12, Gdansk", details.textOf(R.id.address_view))

        // The seed member's favourite club: the heart takes it off the list, then puts it back (each
        // tap once the heart's label shows the club's state and the refresh spinner has stopped, as a
        // member would).
        val spinner = details.findViewById<SwipeRefreshLayout>(R.id.swipe_to_refresh)
        val toolbar = details.findViewById<Toolbar>(R.id.toolbar)
        // The heart is tapped only when its title says the club is a favourite and no refresh is
        // running; a tap during a refresh could act on stale state.
        waitUntil { toolbar.menu.findItem(R.id.set_favourite_action)?.title == details.getString(R.string.android_remove_from_favourites) && !spinner.isRefreshing }
        shadowOf(details).clickMenuItem(R.id.set_favourite_action)
        // Success is judged on the server row, not on the screen.
        waitUntil { !favourite() }
        // The second tap waits for the opposite title, proving the screen saw the removal before
        // the club is added back.
        waitUntil { toolbar.menu.findItem(R.id.set_favourite_action)?.title == details.getString(R.string.android_add_to_favourites) && !spinner.isRefreshing }
        shadowOf(details).clickMenuItem(R.id.set_favourite_action)
        waitUntil { favourite() }

        val photos = details.findViewById<RecyclerView>(R.id.photos_view)
        waitUntil { photos.childCount > 0 }
        photos.getChildAt(0).findViewById<View>(R.id.photo_view).also { Thread.sleep(350) }.performClick()
        // The back button must finish the full-screen photo activity.
        val photo = waitFor(FullscreenPhotoActivity::class.java).apply { tap(R.id.back_button) }
        waitUntil { photo.isFinishing }

        details.findViewById<RecyclerView>(R.id.urls_icons_view).getChildAt(0).findViewById<View>(R.id.url_button).also { Thread.sleep(350) }.performClick()
        // The first web icon's link must appear among the outgoing intents the app recorded.
        waitUntil { sent.any { it.dataString == "https://www.facebook.com/harbourfitness11" } }

        val tabs = details.findViewById<TabLayout>(R.id.tab_layout)
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == details.getString(R.string.android_club_details_contacts) }.select()
        waitUntil { details.findViewById<View>(R.id.contact_phone)?.isShown == true }
        details.tap(R.id.contact_phone)
        details.tap(R.id.contact_email)
        details.tap(R.id.address_value)
        // Four intents in all: the web link from earlier, plus the call, mail and navigation taps.
        waitUntil { sent.size >= 4 }
        // Each kind is matched with single, so a duplicate intent of the same kind fails the test.
        assertEquals("tel:+48 58 300 11 00", sent.single { it.action == Intent.ACTION_DIAL }.data.toString())
        assertEquals("club11@harbourfitness.example", sent.single { it.action == Intent.ACTION_SEND }.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        // The navigation intent is picked by its target package and carries the club's coordinates
        // as a navigation query.
        assertEquals("google.navigation:q=54.352,18.6466", sent.single { it.`package` == "com.google.android.apps.maps" }.dataString)

        details.tap(R.id.opening_hours_value)
        val hours = waitFor(OpeningHoursActivity::class.java)
        val days = hours.findViewById<ViewGroup>(R.id.opening_hours_list)
        // One row per weekday, so the list must reach seven children.
        waitUntil { days.childCount == 7 }
        val rows = (0 until 7).map { days.getChildAt(it).findViewById<TextView>(R.id.opening_hours_item_hours).text.toString() }
        // Counts how many days show each hours string and expects five, one and one. For example,
        // rows of five "06:00 - 22:00", one "08:00 - 20:00" and one "09:00 - 18:00" give [5, 1,
        // 1].
        assertEquals(rows.toString(), listOf(5, 1, 1), listOf("06:00 - 22:00", "08:00 - 20:00", "09:00 - 18:00").map { hours -> rows.count { it == hours } })
    }
}
