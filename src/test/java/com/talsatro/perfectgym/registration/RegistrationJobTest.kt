/*
 * Drives the multi-company app from Splash through Welcome and the email screen to Registration.
 * It then checks that the typed email carries over and that the terms link leaves the app for the
 * configured terms URL. Registering must save a token and leave exactly one unconfirmed account
 * and one confirmation mail on the test server. JobTests supplies the shared server, the launch
 * step and the wait, tap and type helpers that the steps chain through. DI.provideConfig is
 * replaced before the launch so that the app reads the multi-company config.
 */
package com.talsatro.perfectgym.registration

import android.content.Intent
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
import com.talsatro.perfectgym.home.HomeSteps.waitForOutsideIntent
import com.talsatro.perfectgym.config.Config
import com.talsatro.perfectgym.config.PGAppConfig
import com.talsatro.perfectgym.login.email.EmailActivity
import com.talsatro.perfectgym.membership.MembershipActivity
import com.talsatro.perfectgym.splash.SplashActivity
import com.talsatro.perfectgym.welcome.WelcomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

/** The multi-company app: an unknown email leads to Registration, which shows the terms and registers a new account. */
@RunWith(RobolectricTestRunner::class)
class RegistrationJobTest {

    companion object {
        /**
         * Reading JobTests.server initialises the JobTests object and its server before the first
         * test, so every test can query the server's tables.
         */
        @BeforeClass @JvmStatic fun server() { JobTests.server }
        const val TOMASZ = "tomasz.lis@example.com"
    }

    /** The multi-company (universal) app's config. */
    private object Universal : Config by PGAppConfig {
        /**
         * Every other Config member comes from PGAppConfig, so the terms URL asserted below is
         * PGAppConfig's own.
         */
        override val multiCompany = true
    }

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun `a newcomer reads the terms and registers`() {
        // Replaced before the launch so that the app's first read of the config already gets
        // Universal.
        DI.provideConfig = { Universal }
        JobTests.launch(SplashActivity::class.java)
        waitFor(WelcomeActivity::class.java).tap(R.id.sign_in_button)
        waitFor(EmailActivity::class.java).run {
            type(R.id.email_edit_text, TOMASZ)
            tap(R.id.login_button)
        }
        val registration = waitFor(RegistrationActivity::class.java)
        // Polled, since the field may still be empty when the activity is first found.
        waitUntil { registration.textOf(R.id.email_edit_text) == TOMASZ }
        assertEquals(View.VISIBLE, registration.view(R.id.first_name_layout).visibility)

        registration.tap(R.id.terms_view)
        assertEquals(PGAppConfig.termsOfServiceUrl, waitForOutsideIntent(45) { it.action == Intent.ACTION_VIEW }.dataString!!)

        registration.type(R.id.first_name_edit_text, "Tomasz")
        registration.type(R.id.last_name_edit_text, "Lis")
        registration.type(R.id.password_edit_text, "tomasz2026")
        registration.tap(R.id.register_button)
        waitFor(MembershipActivity::class.java)
        assertNotNull(DI.providePerfectGymDataStore().token)
        val account = JobTests.server.rows("Accounts").single { it["email"] == TOMASZ }
        assertEquals(listOf("Tomasz", "Lis", false), listOf(account["firstName"], account["lastName"], account["isEmailConfirmed"]))
        assertEquals(1, JobTests.server.rows("_Mail").count { it["to"] == TOMASZ && it["subject"] == "Confirm your email address" })
        // The password goes to the server only, not into the app's log.
        assertTrue(ShadowLog.getLogs().none { "tomasz2026" in it.msg })
    }
}
