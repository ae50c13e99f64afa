/*
 * Runs the whole app against the shared test server. After signing in to home, it waits until
 * every dashboard tile has data. It then taps the facility and family tiles and follows the links
 * they send out by fetching those pages over HTTP. Finally it goes to the profile module and back
 * through the bottom bar. Views are found by id, by their text through HomeSteps, and bottom-bar
 * items by their module tag.
 */
package com.talsatro.perfectgym.home

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.talsatro.perfectgym.JobTests
import com.talsatro.perfectgym.JobTests.textOf
import com.talsatro.perfectgym.JobTests.waitFor
import com.talsatro.perfectgym.JobTests.waitUntil
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.home.HomeSteps.shows
import com.talsatro.perfectgym.home.HomeSteps.tapText
import com.talsatro.perfectgym.home.HomeSteps.waitForOutsideIntent
import com.talsatro.perfectgym.profile.ProfileActivity
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Home: the dashboard's tiles, booking a facility and for the family on the web, and switching modules with the bottom bar. */
@RunWith(RobolectricTestRunner::class)
class HomeJobTest {

    companion object {
        @BeforeClass @JvmStatic fun server() { JobTests.server }
    }

    /**
     * isShown counts a view only when it and all its ancestors are visible and it is attached to
     * the window.
     */
    private fun HomeActivity.shown(id: Int) = findViewById<View>(id).isShown

    /**
     * Gives 0 while the list has no adapter yet.
     */
    private fun HomeActivity.rows(id: Int) = findViewById<RecyclerView>(id).adapter?.itemCount ?: 0

    /** The page a browser shows for [intent]'s link. */
    private fun page(intent: Intent) = OkHttpClient().newCall(Request.Builder().url(intent.dataString!!).build()).execute().use { it.body!!.string() }

    @Test
    fun `the dashboard shows its tiles, books a facility and for the family on the web, and the bottom bar switches modules`() {
        val home = JobTests.signInToHome()

        // Up to 120 seconds for all the tiles together, since they may fill in any order; the
        // score must parse to a positive number, and text that doesn't parse counts as 0.
        waitUntil(120) { home.shown(R.id.home_home_club) && home.rows(R.id.upcoming_classes_recycler) > 0 && home.rows(R.id.upcoming_pt_recycler) > 0 &&
            home.shown(R.id.home_goal_gauge) && home.shown(R.id.home_perfect_score) && home.shown(R.id.home_classes_rating) && home.shown(R.id.referrals_tile) &&
            home.textOf(R.id.people_value).isNotBlank() && home.textOf(R.id.opening_hours_value).isNotBlank() &&
            (home.textOf(R.id.home_perfect_score_points).toIntOrNull() ?: 0) > 0 }
        assertEquals("Harbour Fitness", home.textOf(R.id.company_view_title))
        assertEquals("Harbour Fitness City Centre", home.textOf(R.id.home_club_name))
        assertEquals("Run 20 km a week", home.textOf(R.id.goal_progress_title))

        home.tapText("Facilities")
        val facility = waitForOutsideIntent { it.action == Intent.ACTION_VIEW }
        // The link points at the test server's link/ path, so the page behind it can be fetched
        // for real.
        assertTrue(facility.dataString!!.startsWith(JobTests.server.url + "link/"))
        assertTrue(page(facility).contains("Book a facility"))

        home.tapText("Family")
        val family = waitForOutsideIntent { it.action == Intent.ACTION_VIEW }
        assertTrue(page(family).contains("Book for your family"))

        // Bottom-bar items are found by the module's name as their tag, after the same 350 ms
        // pause tapText makes.
        home.window.decorView.findViewWithTag<View>("PROFILE").also { Thread.sleep(350) }.performClick()
        val profile = waitFor(ProfileActivity::class.java)
        profile.window.decorView.findViewWithTag<View>("HOME").also { Thread.sleep(350) }.performClick()
        // Home must come back as a new activity instance, not the first one resumed.
        waitUntil { JobTests.current() is HomeActivity && JobTests.current() !== home }
        // The Facilities tile appearing shows that the new home has loaded its dashboard.
        waitUntil { (JobTests.current() as HomeActivity).shows("Facilities") }
    }
}
