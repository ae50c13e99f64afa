/*
 * Follows a club member with no app account from email entry through choosing a first password,
 * then resending and confirming the activation mail, and finally refreshing into a signed-in start
 * screen. Each step is checked against the UI and against the server's Accounts and _Mail tables.
 * Whether a token is stored in the data store shows whether the app is logged in. The mail count
 * sets the order: one mail after registering, two after the resend, and the last one's link is the
 * one opened.
 */
package com.talsatro.perfectgym.login

import android.view.View
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.JobTests
import com.talsatro.perfectgym.JobTests.tap
import com.talsatro.perfectgym.JobTests.textOf
import com.talsatro.perfectgym.JobTests.type
import com.talsatro.perfectgym.JobTests.view
import com.talsatro.perfectgym.JobTests.waitFor
import com.talsatro.perfectgym.JobTests.waitUntil
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.home.HomeActivity
import com.talsatro.perfectgym.login.email.EmailActivity
import com.talsatro.perfectgym.login.noPassword.NoPasswordActivity
import com.talsatro.perfectgym.membership.MembershipActivity
import com.talsatro.perfectgym.splash.SplashActivity
import com.talsatro.perfectgym.welcome.WelcomeActivity
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** A club member without an app account: email → first password; Membership resends the activation mail, and after confirming, its refresh logs in to the start screen. */
@RunWith(RobolectricTestRunner::class)
class FirstPasswordJobTest {

    companion object {
        @BeforeClass @JvmStatic fun server() { JobTests.server }
        const val PIOTR = "piotr.wisniewski@example.com"
    }

    @Test
    fun `a member sets a first password, resends the activation mail, and refreshes after confirming`() {
        JobTests.launch(SplashActivity::class.java)
        waitFor(WelcomeActivity::class.java).tap(R.id.sign_in_button)
        waitFor(EmailActivity::class.java).run {
            type(R.id.email_edit_text, PIOTR)
            tap(R.id.login_button)
        }
        val noPassword = waitFor(NoPasswordActivity::class.java)
        assertEquals(PIOTR, noPassword.textOf(R.id.no_password_email))
        // No dialog may be visible here; takeIf turns a dismissed latest dialog into null, so only
        // one still showing fails the check.
        assertNull(ShadowDialog.getLatestDialog()?.takeIf { it.isShowing })

        noPassword.type(R.id.no_password_input, "piotr2026")
        noPassword.tap(R.id.no_password_register_button)
        // The white-label app gets no token before the email is confirmed: Membership asks to confirm it.
        val membership = waitFor(MembershipActivity::class.java)
        waitUntil { membership.view(R.id.email_not_confirmed_view).visibility == View.VISIBLE }
        assertEquals(PIOTR, membership.textOf(R.id.confirm_email_text))
        assertNull(DI.providePerfectGymDataStore().token)
        // single requires exactly one account row for the address; its flag stays false until the
        // mailed link is opened.
        assertEquals(false, JobTests.server.rows("Accounts").single { it["email"] == PIOTR }["isEmailConfirmed"])
        assertEquals(1, mails().size)

        membership.tap(R.id.confirm_email_link_resend_title)
        // The resend is asynchronous, so the test waits for the second mail row instead of
        // checking right after the tap.
        waitUntil { mails().size == 2 }

        // Piotr opens the link of the mail, then refreshes: he is logged in, and the start screen comes for his
        // membership: Home, or Membership showing it found (the app's start-screen choice races the company list's load).
        OkHttpClient().newCall(Request.Builder().url(mails().last()["link"] as String).build()).execute().close()
        // This tap is the refresh after confirming; the token checks around it show the app holds
        // no token before and one after.
        membership.tap(R.id.confirm_email_already_confirmed)
        waitUntil {
            // Membership counts only with the found view visible and the club's text, so the
            // not-yet-confirmed Membership screen still on top does not pass.
            val screen = JobTests.current()
            screen is HomeActivity || (screen is MembershipActivity && screen.view(R.id.membership_found_view).visibility == View.VISIBLE &&
                screen.textOf(R.id.membership_found_description) == "We found your membership at Harbour Fitness.")
        }
        assertNotNull(DI.providePerfectGymDataStore().token)
        assertEquals(true, JobTests.server.rows("Accounts").single { it["email"] == PIOTR }["isEmailConfirmed"])
    }

    /**
     * Confirmation mails to this member; the size counts the sends, and last() is taken as the
     * resent one.
     */
    private fun mails() = JobTests.server.rows("_Mail").filter { it["to"] == PIOTR && it["subject"] == "Confirm your email address" }
}
