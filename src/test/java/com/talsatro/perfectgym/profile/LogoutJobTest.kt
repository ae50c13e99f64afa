package com.talsatro.perfectgym.profile

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.JobTests
import com.talsatro.perfectgym.JobTests.tap
import com.talsatro.perfectgym.JobTests.waitFor
import com.talsatro.perfectgym.JobTests.waitUntil
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.login.email.EmailActivity
import com.talsatro.perfectgym.services.PerfectGymFirebaseMessagingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** From Profile a member reads the terms and logs out: token, device registration and user data go, and Login comes. */
@RunWith(RobolectricTestRunner::class)
class LogoutJobTest {

    companion object {
        @BeforeClass @JvmStatic fun server() { JobTests.server }
    }

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun `a member reads the terms, then logs out`() {
        installBrowser()
        val home = JobTests.signInToHome()
        // The push service gets its device token, which the app registers.
        Robolectric.buildService(PerfectGymFirebaseMessagingService::class.java).create()
        waitUntil { JobTests.server.rows("_Devices").any { it["isDeleted"] != true } }

        Thread.sleep(350)
        home.findViewById<View>(R.id.bottom_navigation).findViewWithTag<View>("PROFILE").performClick()
        val profile = waitFor(ProfileActivity::class.java)
        profile.tap(R.id.privacy_section)
        assertEquals(DI.config.termsOfServiceUrl, browsedUrl())

        profile.tap(R.id.logout_button)
        waitFor(EmailActivity::class.java)
        assertNull(DI.providePerfectGymDataStore().token)
        waitUntil { JobTests.server.rows("_Devices").all { it["isDeleted"] == true } }
        waitUntil { DI.providePerfectGymDb().loadDbAccounts().blockingGet().isEmpty() }
        assertTrue(DI.providePerfectGymDb().loadDbRemoteAccounts().blockingGet().isEmpty())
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
}
