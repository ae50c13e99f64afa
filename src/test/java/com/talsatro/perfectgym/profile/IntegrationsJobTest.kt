/*
 * Drives the integrations screen. It connects the available OAuth 1 tracker (service 3) through a
 * browser page and its return link, turns on a synced activity type for the connected OAuth 2
 * tracker (service 2), disconnects that tracker and connects it again. Browser round trips go
 * through ProfileSteps: the page URL is fetched, and its return link is delivered to the running
 * screen as a new intent. Each step is checked both in the server's rows and in the lists.
 */
package com.talsatro.perfectgym.profile

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talsatro.perfectgym.JobTests
import com.talsatro.perfectgym.JobTests.tap
import com.talsatro.perfectgym.JobTests.waitFor
import com.talsatro.perfectgym.JobTests.waitUntil
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.profile.ProfileSteps.tapModule
import com.talsatro.perfectgym.profile.integrations.IntegrationsActivity
import com.talsatro.perfectgym.profile.integrations.details.IntegrationDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * Integrations: connect an OAuth 1 tracker (Garmin) through the browser and the return link; in a
 * connected tracker's details (Strava) switch on an activity type and disconnect it; connect it
 * again through OAuth 2.
 */
@RunWith(RobolectricTestRunner::class)
class IntegrationsJobTest {

    companion object {
        @BeforeClass @JvmStatic fun server() { JobTests.server }
    }

    /**
     * The server's connection row for one tracking service, or null if there is none; the id is
     * read as Number and widened, so a row holding an Int or a Long matches alike.
     */
    private fun connection(serviceId: Long) =
        JobTests.server.rows("TrackingServiceConnections").singleOrNull { (it["trackingServiceId"] as Number).toLong() == serviceId }

    private fun RecyclerView.row(name: String): View? {
        // Laying out the list makes its rows exist; returning null rather than throwing lets
        // waitUntil poll for a row that has not come yet.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 2000)
        return (0 until childCount).map { getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.item_name)?.text == name }
    }

    /** Follows the browser page the app opened to its return link and hands that back to the app. */
    private fun authorizeInBrowser(integrations: IntegrationsActivity, page: Intent) {
        val back = Intent(Intent.ACTION_VIEW, Uri.parse(ProfileSteps.returnLinkOf(page.dataString!!)))
        // The manifest sends the return link to the running integrations screen (singleTask).
        ProfileSteps.deliver(integrations, back)
    }

    @Test
    fun `a member connects trackers with OAuth 1 and 2, toggles synced types and disconnects one`() {
        JobTests.signInToHome().tapModule("PROFILE")
        waitFor(ProfileActivity::class.java).tap(R.id.integrations_section)
        val integrations = waitFor(IntegrationsActivity::class.java)
        val available = integrations.findViewById<RecyclerView>(R.id.available_integrations_recycler)
        val connected = integrations.findViewById<RecyclerView>(R.id.connected_integrations_recycler)
        // The seed has one tracker to connect and one already connected.
        waitUntil { available.row("Garmin") != null && connected.row("Strava") != null }

        // OAuth 1: the app gets a request token, the member grants access in the browser.
        JobTests.tap(available.row("Garmin")!!)
        val garminPage = ProfileSteps.waitForExternalIntent()
        // The app first gets a request token and opens the server's authorize page with that token
        // in the query.
        assertTrue(garminPage.dataString, garminPage.dataString!!.startsWith(JobTests.server.url + "oauth/1/3?oauth_token="))
        authorizeInBrowser(integrations, garminPage)
        // Service 3's connection row turns connected once the return link reaches the app.
        waitUntil { connection(3)?.get("isConnected") == true }
        waitUntil { connected.row("Garmin") != null }

        // Strava's details: swimming synced too, then disconnect.
        JobTests.tap(connected.row("Strava")!!)
        val details = waitFor(IntegrationDetailsActivity::class.java)
        val types = details.findViewById<RecyclerView>(R.id.integration_details_activities_recycler)
        // Re-measured on every call, since rows are rebound after the checkbox changes.
        fun typeRow(name: String) = types.apply {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 2000)
        }.let { list -> (0 until list.childCount).map { list.getChildAt(it) } }
            .firstOrNull { it.findViewById<TextView>(R.id.activity_configuration_item_name).text == name }
        waitUntil { typeRow("Swimming") != null }
        assertEquals(false, typeRow("Swimming")!!.findViewById<CheckBox>(R.id.activity_configuration_item_checkbox).isChecked)
        JobTests.tap(typeRow("Swimming")!!)
        // The tap reaches the server as the configuration row of tracking activity 5 turning on.
        waitUntil { JobTests.server.rows("ActivityConfigurations").single { (it["trackingServiceActivityId"] as Number).toLong() == 5L }["isTurnedOn"] == true }
        waitUntil { typeRow("Swimming")?.findViewById<CheckBox>(R.id.activity_configuration_item_checkbox)?.isChecked == true }

        details.tap(R.id.integration_details_remove_button)
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        JobTests.tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button))
        // Disconnecting keeps the row and sets isConnected to false.
        waitUntil { connection(2)?.get("isConnected") == false }
        ProfileSteps.backTo(details, integrations)
        // Once disconnected, the tracker is listed as available again.
        waitUntil { available.row("Strava") != null }

        // OAuth 2: the browser hands back a code.
        JobTests.tap(available.row("Strava")!!)
        val stravaPage = ProfileSteps.waitForExternalIntent()
        // The OAuth 2 page path carries the service id 2.
        assertTrue(stravaPage.dataString, stravaPage.dataString!!.startsWith(JobTests.server.url + "oauth/2/2"))
        authorizeInBrowser(integrations, stravaPage)
        waitUntil { connection(2)?.get("isConnected") == true }
        waitUntil { connected.row("Strava") != null }
    }
}
