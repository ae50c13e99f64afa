package com.talsatro.perfectgym.data

import android.content.Intent
import android.os.Looper
import com.talsatro.perfectgym.JobTests
import com.talsatro.perfectgym.JobTests.tap
import com.talsatro.perfectgym.JobTests.type
import com.talsatro.perfectgym.JobTests.waitFor
import com.talsatro.perfectgym.JobTests.waitUntil
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.login.email.EmailActivity
import com.talsatro.perfectgym.splash.SplashActivity
import com.talsatro.perfectgym.stubs.server.StandInServer
import com.talsatro.perfectgym.welcome.WelcomeActivity
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * An API answer that the app is too old (HTTP 499) shows the update-needed notice and opens the
 * store page, at most once in five minutes however many calls are refused.
 */
@RunWith(RobolectricTestRunner::class)
class UpdateNeededJobTest {

    companion object {
        @BeforeClass @JvmStatic fun server() { JobTests.server }
    }

    @Test
    fun `a refused app version shows the notice and opens the store page once`() {
        JobTests.server.minimumAppVersion = "99.0.0"
        JobTests.launch(SplashActivity::class.java)
        val store = { JobTests.sent.filter { it.action == Intent.ACTION_VIEW && it.dataString == PLAY_STORE_APP_URL } }
        waitFor(WelcomeActivity::class.java).tap(R.id.sign_in_button)
        val email = waitFor(EmailActivity::class.java)
        email.type(R.id.email_edit_text, StandInServer.SEED_MEMBER_EMAIL)
        email.tap(R.id.login_button)
        val notice = email.getString(R.string.android_error_update_needed)
        waitUntil { ShadowToast.getTextOfLatestToast() == notice && store().isNotEmpty() }

        ShadowToast.reset()
        email.tap(R.id.login_button)
        waitUntil { ShadowToast.getTextOfLatestToast() == notice }
        Thread.sleep(1500)
        waitUntil { shadowOf(Looper.getMainLooper()).isIdle }
        assertEquals(1, store().size)
    }
}
