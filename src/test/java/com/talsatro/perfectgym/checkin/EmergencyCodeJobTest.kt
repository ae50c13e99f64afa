/*
 * Checks that when the server answers too slowly, check-in still shows a code. The test signs in
 * and opens the club selection from the home screen. It then makes every server answer lag past
 * the app's wait and picks a club. The QR screen must show a code starting with "qro_" and no
 * end-of-validity view.
 */
package com.talsatro.perfectgym.checkin

import android.view.View
import com.talsatro.perfectgym.JobTests
import com.talsatro.perfectgym.JobTests.waitFor
import com.talsatro.perfectgym.JobTests.waitUntil
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.checkin.CheckInJobTest.Companion.qrCode
import com.talsatro.perfectgym.checkin.qrcode.CheckInQrCodeActivity
import com.talsatro.perfectgym.home.HomeSteps
import com.talsatro.perfectgym.home.HomeSteps.shows
import com.talsatro.perfectgym.home.HomeSteps.tapText
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Check-in when the server can't give a code in time: the app shows its local emergency code, with no validity period. */
@RunWith(RobolectricTestRunner::class)
class EmergencyCodeJobTest {

    companion object {
        /**
         * Reads JobTests.server once before any test, so the server exists before the first
         * sign-in.
         */
        @BeforeClass @JvmStatic fun server() { JobTests.server }
    }

    @Test
    fun `a slow server gives way to the local emergency code`() {
        val home = JobTests.signInToHome()
        // The first screen after sign-in gets a long 120 s wait.
        waitUntil(120) { home.shows("Check in") }
        home.tapText("Check in")
        val selection = waitFor(CheckInSelectionActivity::class.java)
        waitUntil { selection.shows("Harbour Fitness Riverside") }
        // The network slows down: the server's answers now take longer than the app waits (5 s).
        JobTests.server.lagSeconds = 8
        selection.tapText("Harbour Fitness Riverside")

        val qr = waitFor(CheckInQrCodeActivity::class.java)
        // A code starting with "qro_" counts here as the local emergency code, not a server code.
        waitUntil { qr.qrCode()?.startsWith("qro_") == true }
        assertFalse(qr.findViewById<View>(R.id.end_of_validity_view).isShown)
        // Puts the lag back to zero for whatever uses the same server next; this runs only if the
        // assertion above passed.
        JobTests.server.lagSeconds = 0
    }
}
