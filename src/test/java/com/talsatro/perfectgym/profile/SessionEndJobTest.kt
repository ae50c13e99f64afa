/*
 * Signs in, makes the server end all sessions, then opens Profile and checks that the 401 it gets
 * sends the member to the email login screen with the stored token cleared.
 */
package com.talsatro.perfectgym.profile

import android.view.View
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.JobTests
import com.talsatro.perfectgym.JobTests.waitFor
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.login.email.EmailActivity
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A 401 from the server logs the member out as Logout does: token cleared, back to Login. */
@RunWith(RobolectricTestRunner::class)
class SessionEndJobTest {

    companion object {
        @BeforeClass @JvmStatic fun server() { JobTests.server }
    }

    @Test
    fun `an ended session logs the member out`() {
        val home = JobTests.signInToHome()
        // A token is held beforehand, so its clearing below comes from the 401.
        assertNotNull(DI.providePerfectGymDataStore().token)
        JobTests.server.endSessions()

        // Opening Profile asks the server to refresh the user's data, which now answers 401.
        Thread.sleep(350)
        // Tapped through its tag on the bottom bar.
        home.findViewById<View>(R.id.bottom_navigation).findViewWithTag<View>("PROFILE").performClick()
        waitFor(EmailActivity::class.java)
        assertNull(DI.providePerfectGymDataStore().token)
    }
}
