/*
 * Signs in, lets the push service register the device and opens the terms page from Profile. Then
 * it logs out and checks that the token, the server's device rows and the stored accounts are all
 * gone and that the email login screen shows.
 */
package com.talsatro.perfectgym.profile

import android.content.Intent
import android.view.View
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.JobTests
import com.talsatro.perfectgym.JobTests.tap
import com.talsatro.perfectgym.JobTests.waitFor
import com.talsatro.perfectgym.JobTests.waitUntil
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.home.HomeSteps.waitForOutsideIntent
import com.talsatro.perfectgym.login.email.EmailActivity
import com.talsatro.perfectgym.services.PerfectGymFirebaseMessagingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** From Profile a member reads the terms and logs out: token, device registration and user data go, and Login comes. */
@RunWith(RobolectricTestRunner::class)
class LogoutJobTest {

    companion object {
        @BeforeClass @JvmStatic fun server() { JobTests.server }
    }

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun `a member reads the terms, then logs out`() {
        val home = JobTests.signInToHome()
        // The push service gets its device token, which the app registers.
        Robolectric.buildService(PerfectGymFirebaseMessagingService::class.java).create()
        // A device row not flagged deleted shows that the registration reached the server.
        waitUntil { JobTests.server.rows("_Devices").any { it["isDeleted"] != true } }

        Thread.sleep(350)
        // The bottom bar item is found by its Module tag and clicked directly.
        home.findViewById<View>(R.id.bottom_navigation).findViewWithTag<View>("PROFILE").performClick()
        val profile = waitFor(ProfileActivity::class.java)
        profile.tap(R.id.privacy_section)
        // The terms link opens in the browser as a VIEW intent with the configured URL.
        assertEquals(DI.config.termsOfServiceUrl, waitForOutsideIntent(45) { it.action == Intent.ACTION_VIEW }.dataString!!)

        profile.tap(R.id.logout_button)
        waitFor(EmailActivity::class.java)
        assertNull(DI.providePerfectGymDataStore().token)
        // Logout flags every device row deleted on the server rather than removing it.
        waitUntil { JobTests.server.rows("_Devices").all { it["isDeleted"] == true } }
        waitUntil { DI.providePerfectGymDb().loadDbAccounts().blockingGet().isEmpty() }
        // Checked without waiting: once the accounts are cleared, the test expects the remote
        // accounts to be cleared too.
        assertTrue(DI.providePerfectGymDb().loadDbRemoteAccounts().blockingGet().isEmpty())
    }
}
