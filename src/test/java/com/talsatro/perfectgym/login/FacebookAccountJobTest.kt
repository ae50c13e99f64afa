/*
 * Creates an account with no password by going through the server's Facebook sign-in over plain
 * HTTP. It then runs the multi-company app from the splash screen with that email and expects the
 * Facebook reset path and exactly one reset mail. Server pages and tables are read directly, both
 * to set up and to verify state. DI.provideConfig is swapped before launch so the app reads the
 * multi-company config from its first screen.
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
import com.talsatro.perfectgym.config.Config
import com.talsatro.perfectgym.config.PGAppConfig
import com.talsatro.perfectgym.login.email.EmailActivity
import com.talsatro.perfectgym.login.resetPasswordFacebook.ResetPasswordFacebookActivity
import com.talsatro.perfectgym.login.resetPasswordSuccess.ResetPasswordSuccessActivity
import com.talsatro.perfectgym.splash.SplashActivity
import com.talsatro.perfectgym.welcome.WelcomeActivity
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The multi-company app: the email of a Facebook-only account leads to the Facebook password reset, which mails a reset link. */
@RunWith(RobolectricTestRunner::class)
class FacebookAccountJobTest {

    companion object {
        @BeforeClass @JvmStatic fun server() { JobTests.server }
        const val EWA = "ewa.kaminska@example.com"
    }

    /** The multi-company (universal) app's config. */
    private object Universal : Config by PGAppConfig {
        /**
         * Delegation keeps every other value from PGAppConfig, so multiCompany is the only
         * difference from the default app.
         */
        override val multiCompany = true
    }

    @Test
    fun `a facebook-only account asks for a password reset`() {
        // Ewa logged in with Facebook elsewhere, so she has an account without a password.
        val http = OkHttpClient()
        // The server's facebook page issues a token for the given person inside a code element
        // with id token, which the regex below extracts; the double-bang fails the test if the
        // page has no such element.
        val tokenPage = http.newCall(Request.Builder().url("${JobTests.server.url}facebook?email=$EWA&firstName=Ewa&lastName=Kaminska").build())
            .execute().use { it.body!!.string() }
        val facebookToken = Regex("<code id=\"token\">([^<]*)</code>").find(tokenPage)!!.groupValues[1]
        // Posting the token to Authorize/Facebook creates the account; the response is closed
        // unread, since only the row it leaves matters.
        http.newCall(Request.Builder().url(JobTests.server.apiUrl + "Authorize/Facebook")
            .post("""{"facebookToken":"$facebookToken","clientApplicationInfo":{"type":"universal"}}""".toRequestBody("application/json".toMediaType()))
            .build()).execute().close()
        // single fails if the email has no row or several, so this also checks that exactly one
        // account was made, with no password.
        assertNull(JobTests.server.rows("Accounts").single { it["email"] == EWA }["_password"])
        // Set before launch so the splash screen already reads the multi-company config.
        DI.provideConfig = { Universal }

        JobTests.launch(SplashActivity::class.java)
        waitFor(WelcomeActivity::class.java).tap(R.id.sign_in_button)
        waitFor(EmailActivity::class.java).run {
            type(R.id.email_edit_text, EWA)
            tap(R.id.login_button)
        }
        val reset = waitFor(ResetPasswordFacebookActivity::class.java)
        waitUntil { reset.textOf(R.id.resend_password_email) == EWA }
        reset.tap(R.id.resend_password_resend_button)

        waitFor(ResetPasswordSuccessActivity::class.java)
        // The count must be exactly 1, so a second reset mail for the same address would fail
        // here.
        assertEquals(1, JobTests.server.rows("_Mail").count { it["to"] == EWA && it["subject"] == "Reset your password" })
    }
}
