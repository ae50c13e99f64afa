package com.talsatro.perfectgym.welcome

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import com.google.android.material.textfield.TextInputLayout
import com.talsatro.perfectgym.JobTests
import com.talsatro.perfectgym.JobTests.tap
import com.talsatro.perfectgym.JobTests.type
import com.talsatro.perfectgym.JobTests.view
import com.talsatro.perfectgym.JobTests.waitFor
import com.talsatro.perfectgym.JobTests.waitUntil
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.login.email.EmailActivity
import com.talsatro.perfectgym.splash.SplashActivity
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Join online from Welcome and from the email screen's popup (an unknown email); an invalid email shows its error; no Facebook log-in. */
@RunWith(RobolectricTestRunner::class)
class JoinOnlineJobTest {

    companion object {
        @BeforeClass @JvmStatic fun server() { JobTests.server }
    }

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun `join online from welcome, then an unknown email is offered the online join`() {
        installBrowser()
        JobTests.launch(SplashActivity::class.java)
        val welcome = waitFor(WelcomeActivity::class.java)
        waitUntil { welcome.view(R.id.register_button).visibility == View.VISIBLE }
        welcome.tap(R.id.register_button)
        val joinUrl = browsedUrl()
        assertTrue(joinUrl, joinUrl.startsWith(JobTests.server.url + "link/"))

        // The join page, filled in in the browser, makes a new club member.
        page("$joinUrl?email=ewa.zielinska@example.com&firstName=Ewa&lastName=Zielinska")
        assertTrue(JobTests.server.rows("_Members").any { it["email"] == "ewa.zielinska@example.com" })

        welcome.tap(R.id.sign_in_button)
        val email = waitFor(EmailActivity::class.java)
        assertEquals(View.INVISIBLE, email.view(R.id.login_with_facebook_button).visibility)

        email.type(R.id.email_edit_text, "jan.kowalski@example")
        email.tap(R.id.login_button)
        val invalid = email.getString(R.string.android_registration_invalid_email)
        waitUntil { email.findViewById<TextInputLayout>(R.id.email_layout).error == invalid }

        email.type(R.id.email_edit_text, "jan.kowalski@example.com")
        email.tap(R.id.login_button)
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.popup_join_confirm_button).performClick()
        assertEquals(joinUrl, browsedUrl())
        assertTrue(JobTests.server.rows("Accounts").none { it["email"] == "jan.kowalski@example.com" })
    }

    /** A browser that answers web links. */
    private fun installBrowser() {
        val browser = ComponentName("com.example.browser", "com.example.browser.Browser")
        shadowOf(app.packageManager).run {
            addActivityIfNotPresent(browser)
            addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                addDataScheme("http")
                addDataScheme("https")
            })
        }
    }

    /** Waits for the app to open a web link (which JobTests.waitUntil can't follow) and returns its address. */
    private fun browsedUrl(): String {
        val end = System.currentTimeMillis() + 45_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            shadowOf(app).nextStartedActivity?.let { if (it.action == Intent.ACTION_VIEW) return it.dataString!! }
            Thread.sleep(50)
        }
        fail("No link opened")
        throw AssertionError()
    }

    /** Opens a page of the stand-in server as the browser would. */
    private fun page(url: String) = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body!!.string() }
}
