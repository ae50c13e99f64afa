/*
 * Drives the rate-the-app flow under Robolectric. A store activity is registered for the app's
 * market link, then a class is rated five stars through ClassesSteps and the server's ClassRatings
 * rows confirm the rating. The rate-app dialog's rate-now button is then tapped. Finally the test
 * checks the intent that left the app and polls the local database until the dialog's next
 * appearance moves to YEAR_3000.
 */
package com.talsatro.perfectgym.classes

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.JobTests
import com.talsatro.perfectgym.JobTests.waitUntil
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.classes.ClassesSteps.tap
import com.talsatro.perfectgym.util.YEAR_3000
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** After a five-star class rating, rating the app now: the store app is sent there and the prompt never comes back. */
@RunWith(RobolectricTestRunner::class)
class RateAppJobTest {

    companion object {
        /**
         * Reads JobTests.server once before the test, so whatever its first access sets up is in
         * place before the app starts.
         */
        @BeforeClass @JvmStatic fun server() { JobTests.server }
    }

    @Test
    fun `a member rates a class with five stars and then rates the app in the store`() {
        // A store app is installed: it shows market:// links.
        val app = RuntimeEnvironment.getApplication()
        val store = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${app.packageName}"))
        // Without a matching ResolveInfo the package manager finds no activity for the market
        // link, so the app would have nowhere to send the member.
        shadowOf(app.packageManager).addResolveInfoForIntent(store, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.example.store"; name = "StoreActivity" }
        })

        val rating = ClassesSteps.openRating()
        val yoga = ClassesSteps.visitId("Morning Yoga")
        ClassesSteps.rate(rating, "Morning Yoga", 5)
        // The server row holds the rating as a Long, so it is matched against 5L; the Int 5 would
        // never be equal to it.
        waitUntil { JobTests.server.rows("ClassRatings").any { it["classVisitId"] == yoga && it["rating"] == 5L } }

        ClassesSteps.rateAppDialog().tap(R.id.rate_app_dialog_rate_now_button)
        val sent = ClassesSteps.waitForOutsideIntent()
        assertEquals(Intent.ACTION_VIEW, sent.action)
        // The outgoing intent must carry exactly the market URI built above, which includes the
        // app's own package name.
        assertEquals(store.data, sent.data)
        // The dialog settings are written asynchronously after the tap, so the test polls instead
        // of reading them once.
        waitUntil { DI.providePerfectGymDb().loadRateAppDialogSettings().blockingGet().nextDialogAppearance == YEAR_3000 }
    }
}
