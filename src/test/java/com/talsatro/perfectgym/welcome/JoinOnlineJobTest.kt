/*
 * Starts from Splash, taps join on Welcome and checks that the browser intent points into the test
 * server's link/ path. It then fetches that URL with a new member's details to see the server
 * record the member. On the email screen it checks that the Facebook button is hidden and that a
 * malformed address gets the invalid-email error. A well-formed unknown address must raise a popup
 * whose confirm button opens the same join URL without creating an account.
 */
package com.talsatro.perfectgym.welcome

import android.content.Intent
import android.view.View
import com.google.android.material.textfield.TextInputLayout
import com.talsatro.perfectgym.JobTests
import com.talsatro.perfectgym.JobTests.tap
import com.talsatro.perfectgym.JobTests.type
import com.talsatro.perfectgym.JobTests.view
import com.talsatro.perfectgym.JobTests.waitFor
import com.talsatro.perfectgym.JobTests.waitUntil
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.home.HomeSteps.waitForOutsideIntent
import com.talsatro.perfectgym.login.email.EmailActivity
import com.talsatro.perfectgym.splash.SplashActivity
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Join online from Welcome and from the email screen's popup (an unknown email); an invalid email shows its error; no Facebook log-in. */
@RunWith(RobolectricTestRunner::class)
class JoinOnlineJobTest {

    companion object {
        @BeforeClass @JvmStatic fun server() { JobTests.server }
    }

    @Test
    fun `join online from welcome, then an unknown email is offered the online join`() {
        JobTests.launch(SplashActivity::class.java)
        val welcome = waitFor(WelcomeActivity::class.java)
        // Polls until the join button is shown before tapping it.
        waitUntil { welcome.view(R.id.register_button).visibility == View.VISIBLE }
        welcome.tap(R.id.register_button)
        val joinUrl = waitForOutsideIntent(45) { it.action == Intent.ACTION_VIEW }.dataString!!
        // The URL is the failure message, so a mismatch shows it.
        assertTrue(joinUrl, joinUrl.startsWith(JobTests.server.url + "link/"))

        // The join page, filled in in the browser, makes a new club member.
        page("$joinUrl?email=ewa.zielinska@example.com&firstName=Ewa&lastName=Zielinska")
        assertTrue(JobTests.server.rows("_Members").any { it["email"] == "ewa.zielinska@example.com" })

        welcome.tap(R.id.sign_in_button)
        val email = waitFor(EmailActivity::class.java)
        assertEquals(View.INVISIBLE, email.view(R.id.login_with_facebook_button).visibility)

        // There is no dot after the @, and the test expects the email check to reject the address.
        email.type(R.id.email_edit_text, "jan.kowalski@example")
        email.tap(R.id.login_button)
        val invalid = email.getString(R.string.android_registration_invalid_email)
        waitUntil { email.findViewById<TextInputLayout>(R.id.email_layout).error == invalid }

        email.type(R.id.email_edit_text, "jan.kowalski@example.com")
        email.tap(R.id.login_button)
        // getLatestDialog is null until a dialog exists, hence the safe call.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.popup_join_confirm_button).performClick()
        assertEquals(joinUrl, waitForOutsideIntent(45) { it.action == Intent.ACTION_VIEW }.dataString!!)
        // Confirming the join leaves the app without creating an account for the address.
        assertTrue(JobTests.server.rows("Accounts").none { it["email"] == "jan.kowalski@example.com" })
    }

    /** Opens a page of the stand-in server as the browser would. */
    private fun page(url: String) = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body!!.string() }
}
