/*
 * Signs the seed member in, presses Start now and checks that the Home activity it got back stays
 * on top.
 */
package com.talsatro.perfectgym.membership

import com.talsatro.perfectgym.JobTests
import com.talsatro.perfectgym.JobTests.waitUntil
import com.talsatro.perfectgym.stubs.server.StandInServer
import org.junit.Assert.assertSame
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The member signs in and uses the membership found: Home shows, with no other screen above it. */
@RunWith(RobolectricTestRunner::class)
class StartNowJobTest {

    companion object {
        @BeforeClass @JvmStatic fun server() { JobTests.server }
    }

    @Test
    fun `after Start now Home stays on top`() {
        JobTests.signIn(StandInServer.SEED_MEMBER_EMAIL, StandInServer.SEED_MEMBER_PASSWORD)
        val home = JobTests.startNow()
        // For the next 15 s, while the login's refreshes finish, no screen comes above Home.
        val end = System.currentTimeMillis() + 15000
        // assertSame fails at once if any other activity becomes current; the block turns true
        // only after the deadline, so the wait ends then.
        waitUntil(30) { assertSame(home, JobTests.current()); System.currentTimeMillis() > end }
    }
}
