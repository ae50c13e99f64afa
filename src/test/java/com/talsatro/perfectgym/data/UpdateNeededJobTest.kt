/*
 * Signs in to home against the shared test server and raises the server's minimum app version
 * above the one the app sends, so every sync is refused. It then pushes a sync twice. The first
 * refusal must show the update notice and open the store page. The second must show the notice
 * again but open no second store page.
 */
package com.talsatro.perfectgym.data

import android.content.Intent
import com.talsatro.perfectgym.JobTests
import com.talsatro.perfectgym.JobTests.waitUntil
import com.talsatro.perfectgym.R
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** An app too old for the API (HTTP 499 on a sync): the update-needed notice and the store page, opened at most once in five minutes. */
@RunWith(RobolectricTestRunner::class)
class UpdateNeededJobTest {

    companion object {
        /**
         * Reading JobTests.server here sets the shared server up before any test runs.
         */
        @BeforeClass @JvmStatic fun server() { JobTests.server }
    }

    @Test
    fun `a sync refused as too old shows the update notice and opens the store page once in five minutes`() {
        val notice = JobTests.signInToHome().getString(R.string.android_error_update_needed)
        // A lambda, so each call recounts the store-page VIEW intents sent so far.
        val storePages = { JobTests.sent.count { it.action == Intent.ACTION_VIEW && it.dataString == PLAY_STORE_APP_URL } }
        // The app sends X-Go-App-Version 1.16.4.
        JobTests.server.minimumAppVersion = "1.17.0"

        JobTests.syncPush()
        waitUntil { ShadowToast.showedToast(notice) && storePages() == 1 }

        // Cleared so that the second wait needs a fresh toast and is not satisfied by the first
        // one.
        ShadowToast.reset()
        JobTests.syncPush()
        waitUntil { ShadowToast.showedToast(notice) }
        // The store page would follow its refusal by one second: let the app run three.
        val refused = System.currentTimeMillis()
        // Three seconds outlast the one-second delay, so a second store page would already be
        // counted by the assertion.
        waitUntil { System.currentTimeMillis() - refused > 3000 }
        assertEquals(1, storePages())
    }
}
