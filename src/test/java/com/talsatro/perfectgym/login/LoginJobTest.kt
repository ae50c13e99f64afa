/*
 * Signs a seeded member in from the splash screen. A wrong password must leave no token and show
 * the invalid-login toast; the right one must store a token and reach Home or Membership. After
 * the start screen settles, the test checks that no toast appeared and that the password never
 * reached the log. The stored token is the test's measure of being logged in at each stage.
 */
package com.talsatro.perfectgym.login

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.JobTests
import com.talsatro.perfectgym.JobTests.tap
import com.talsatro.perfectgym.JobTests.type
import com.talsatro.perfectgym.JobTests.waitFor
import com.talsatro.perfectgym.JobTests.waitUntil
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.home.HomeActivity
import com.talsatro.perfectgym.login.email.EmailActivity
import com.talsatro.perfectgym.login.password.PasswordActivity
import com.talsatro.perfectgym.membership.MembershipActivity
import com.talsatro.perfectgym.splash.SplashActivity
import com.talsatro.perfectgym.welcome.WelcomeActivity
import com.talsatro.perfectgym.stubs.server.StandInServer
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** Sign-in: the start with no token asks for an email, then the password, and a member lands on membership or home. */
@RunWith(RobolectricTestRunner::class)
class LoginJobTest {

    companion object {
        @BeforeClass @JvmStatic fun server() { JobTests.server }
    }

    @Test
    fun `a member logs in with email and password and lands on membership or home`() {
        JobTests.launch(SplashActivity::class.java)
        waitFor(WelcomeActivity::class.java).tap(R.id.sign_in_button)
        val email = waitFor(EmailActivity::class.java)
        // Nothing is stored before sign-in, so a later non-null token can only come from this
        // login.
        assertNull(DI.providePerfectGymDataStore().token)

        email.type(R.id.email_edit_text, StandInServer.SEED_MEMBER_EMAIL)
        email.tap(R.id.login_button)
        val password = waitFor(PasswordActivity::class.java)

        password.type(R.id.password_edit_text, "wrong")
        password.tap(R.id.login_button)
        // The expected text comes from the app's resources, so the check follows whatever that
        // string holds.
        val invalid = password.getString(R.string.api_error_invalid_login_or_password)
        waitUntil { ShadowToast.getTextOfLatestToast() == invalid }
        assertNull(DI.providePerfectGymDataStore().token)

        // Clearing the latest toast is needed because the null check at the end would otherwise
        // still see the invalid-login one.
        ShadowToast.reset()
        password.type(R.id.password_edit_text, StandInServer.SEED_MEMBER_PASSWORD)
        password.tap(R.id.login_button)
        // Home when the membership and its company are stored by then, else Membership first.
        waitUntil { JobTests.current() is HomeActivity || JobTests.current() is MembershipActivity }
        assertNotNull(DI.providePerfectGymDataStore().token)
        // Once Home has settled, no notice has shown.
        JobTests.startNow()
        JobTests.settle()
        assertNull(ShadowToast.getTextOfLatestToast())
        // The password goes to the server only, not into the app's log.
        assertTrue(ShadowLog.getLogs().none { StandInServer.SEED_MEMBER_PASSWORD in it.msg })
    }
}
