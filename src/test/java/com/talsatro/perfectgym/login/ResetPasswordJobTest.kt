/*
 * Takes a seeded member from the password screen to a reset request and the success screen, then
 * taps open-mail-app. It expects an intent for the mail app that installMailApp registers in
 * Robolectric's package manager. The reset is checked through the server's _Mail table. The
 * outside launch is checked through the application's started-activity queue, since
 * JobTests.waitUntil can't follow another app. installMailApp must run before the tap, or nothing
 * would answer the intent.
 */
package com.talsatro.perfectgym.login

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import com.talsatro.perfectgym.JobTests
import com.talsatro.perfectgym.JobTests.tap
import com.talsatro.perfectgym.JobTests.textOf
import com.talsatro.perfectgym.JobTests.type
import com.talsatro.perfectgym.JobTests.waitFor
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.login.email.EmailActivity
import com.talsatro.perfectgym.login.password.PasswordActivity
import com.talsatro.perfectgym.login.resetPassword.ResetPasswordActivity
import com.talsatro.perfectgym.login.resetPasswordSuccess.ResetPasswordSuccessActivity
import com.talsatro.perfectgym.splash.SplashActivity
import com.talsatro.perfectgym.stubs.server.StandInServer
import com.talsatro.perfectgym.welcome.WelcomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A member who forgot the password asks for a reset link from the password screen and opens the mail app from the success screen. */
@RunWith(RobolectricTestRunner::class)
class ResetPasswordJobTest {

    companion object {
        @BeforeClass @JvmStatic fun server() { JobTests.server }
    }

    /**
     * A getter, so each use asks Robolectric for the current application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Package and class of the mail app; the final check compares the started intent's component
     * to this exact pair.
     */
    private val mailApp = ComponentName("com.example.mail", "com.example.mail.Inbox")

    @Test
    fun `a forgotten password is reset by mail, then the mail app opens`() {
        installMailApp()
        JobTests.launch(SplashActivity::class.java)
        waitFor(WelcomeActivity::class.java).tap(R.id.sign_in_button)
        waitFor(EmailActivity::class.java).run {
            type(R.id.email_edit_text, StandInServer.SEED_MEMBER_EMAIL)
            tap(R.id.login_button)
        }
        waitFor(PasswordActivity::class.java).tap(R.id.reset_password_button)

        val reset = waitFor(ResetPasswordActivity::class.java)
        assertEquals(StandInServer.SEED_MEMBER_EMAIL, reset.textOf(R.id.resend_password_email))
        reset.tap(R.id.resend_password_resend_button)

        val success = waitFor(ResetPasswordSuccessActivity::class.java)
        assertTrue(JobTests.server.rows("_Mail").any { it["to"] == StandInServer.SEED_MEMBER_EMAIL && it["subject"] == "Reset your password" })
        success.tap(R.id.reset_password_success_open_mail_app)
        assertEquals(mailApp, outsideIntent().component)
    }

    /** One mail app, which answers mailto links and has a launcher entry. */
    private fun installMailApp() {
        shadowOf(app.packageManager).run {
            addActivityIfNotPresent(mailApp)
            // This filter matches a SENDTO intent with a mailto URI, and the launcher filter below
            // makes the same activity startable as an app.
            addIntentFilterForActivity(mailApp, IntentFilter(Intent.ACTION_SENDTO).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                addDataScheme("mailto")
            })
            addIntentFilterForActivity(mailApp, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
    }

    /** Waits for the app to start another app (which JobTests.waitUntil can't follow) and returns the intent. */
    private fun outsideIntent(): Intent {
        // The limit is 45 seconds; each turn runs the main looper for 50 ms of Robolectric's
        // clock, takes one started intent and sleeps 50 ms for work on other threads.
        val end = System.currentTimeMillis() + 45_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // nextStartedActivity hands out each started intent once, so this app's own screens
            // are skipped and the first intent from another package is returned.
            shadowOf(app).nextStartedActivity?.let { if (it.component?.packageName != app.packageName) return it }
            Thread.sleep(50)
        }
        fail("No other app started")
        // fail always throws; the throw only satisfies the Intent return type.
        throw AssertionError()
    }
}
