/*
 * Signs a member in to Home, sets company 1 inactive on the server and pushes a sync, then waits
 * for the company-unavailable dialog. The dialog text must name the home club and the OK button
 * must be hidden. Tapping the phone entry must send exactly one dial intent to the club's number,
 * read from JobTests.sent.
 */
package com.talsatro.perfectgym.membership

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.talsatro.perfectgym.JobTests
import com.talsatro.perfectgym.JobTests.tap
import com.talsatro.perfectgym.JobTests.waitUntil
import com.talsatro.perfectgym.R
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The member's gym company stops using the app: a dialog says so and offers to call the home club. */
@RunWith(RobolectricTestRunner::class)
class InactiveCompanyJobTest {

    companion object {
        @BeforeClass @JvmStatic fun server() { JobTests.server }
    }

    @Test
    fun `a member whose company stops using the app is told so and calls the home club`() {
        val home = JobTests.signInToHome()
        JobTests.server.change("Companies", 1L, "isActive" to false)
        // The server change comes first, so the sync carries the inactive flag.
        JobTests.syncPush()

        var description: TextView? = null
        waitUntil {
            // Each pass searches the latest showing dialog, since it may appear on top of others;
            // the var keeps the found view for the checks below.
            description = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }?.findViewById(R.id.company_unavailable_description)
            description?.isShown == true
        }
        assertEquals(home.getString(R.string.android_company_not_using_app_description, "Harbour Fitness"), description!!.text.toString())
        // The white-label app offers the home club's phone, mail and route instead of an OK button.
        val dialog = description!!.rootView
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.company_unavailable_ok_button).visibility)
        tap(dialog.findViewById(R.id.company_unavailable_phone))
        waitUntil { JobTests.sent.any { it.action == Intent.ACTION_DIAL } }
        assertEquals("tel:+48 58 300 11 00", JobTests.sent.single { it.action == Intent.ACTION_DIAL }.dataString)
    }
}
