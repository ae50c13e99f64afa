package com.talsatro.perfectgym.available

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.talsatro.perfectgym.JobTests
import com.talsatro.perfectgym.JobTests.waitUntil
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.home.HomeSteps
import com.talsatro.perfectgym.profile.ProfileSteps
import com.talsatro.perfectgym.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The member's gym company stops using the app: at the next start the inactive-company dialog tells so, and its phone button dials the home club. */
@RunWith(RobolectricTestRunner::class)
class CompanyUnavailableJobTest {

    companion object {
        @BeforeClass @JvmStatic fun server() { JobTests.server }
    }

    @Test
    fun `a member whose company stopped using the app is told so and calls the home club`() {
        val server = JobTests.server
        JobTests.signInToHome()
        server.setCompanyActive(1, false)

        JobTests.launch(SplashActivity::class.java)
        waitUntil { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(R.id.company_unavailable_description) != null }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Harbour Fitness does not use this app yet.", dialog.findViewById<TextView>(R.id.company_unavailable_description).text.toString())
        // The white-label app offers the home club's phone, mail and place instead of an OK.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.company_unavailable_ok_button).visibility)

        ProfileSteps.tap(dialog.findViewById(R.id.company_unavailable_phone))
        val phone = server.rows("ClubContacts").single { it["clubId"] == 11L }["phoneNumber"]
        assertEquals("tel:$phone", HomeSteps.waitForOutsideIntent { it.action == Intent.ACTION_DIAL }.dataString)
        assertEquals(false, server.rows("Companies").single()["isActive"])
    }
}
