/*
 * Signs in once and waits until the server records the start for the seeded member. It then
 * launches Splash again and checks that a fresh Home follows while the saved token stays the same.
 */
package com.talsatro.perfectgym.splash

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.JobTests
import com.talsatro.perfectgym.JobTests.waitFor
import com.talsatro.perfectgym.JobTests.waitUntil
import com.talsatro.perfectgym.home.HomeActivity
import com.talsatro.perfectgym.stubs.server.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start with a token saved: Splash goes straight to Home for a member with a membership. */
@RunWith(RobolectricTestRunner::class)
class StartJobTest {

    companion object {
        @BeforeClass @JvmStatic fun server() { JobTests.server }
    }

    @Test
    fun `a second start with the saved token goes from splash to home`() {
        // signInToHome returns the Home it reached, which is kept to tell the later Home apart.
        val firstHome = JobTests.signInToHome()
        val token = DI.providePerfectGymDataStore().token!!
        // The server hears once that this token's user started the app.
        waitUntil { JobTests.server.rows("Accounts").single { it["email"] == StandInServer.SEED_MEMBER_EMAIL }["_started"] != null }

        JobTests.launch(SplashActivity::class.java)
        assertNotSame(firstHome, waitFor(SplashActivity::class.java))
        val home = waitFor(HomeActivity::class.java)
        assertNotSame(firstHome, home)
        // The second start keeps the saved token rather than replacing it.
        assertEquals(token, DI.providePerfectGymDataStore().token)
    }
}
