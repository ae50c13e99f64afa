/*
 * Rates one attended class and dismisses the rating of another. The test reads both visit ids from
 * the server before rating, because visitId only finds visits without a rating. After the
 * five-star rating is stored, it chooses "later" on the rate-the-app prompt. It then checks that
 * the next prompt is due more than 29 days on, but before YEAR_3000. Dismissing Spinning must
 * store a rating row with a null rating.
 */
package com.talsatro.perfectgym.classes

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.JobTests
import com.talsatro.perfectgym.JobTests.tap
import com.talsatro.perfectgym.JobTests.waitFor
import com.talsatro.perfectgym.JobTests.waitUntil
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.classes.ClassesSteps.tap
import com.talsatro.perfectgym.classes.ClassesSteps.text
import com.talsatro.perfectgym.classes.rating.RateClassActivity
import com.talsatro.perfectgym.util.YEAR_3000
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.threeten.bp.Duration
import org.threeten.bp.Instant

/** Rating an attended class with five stars, putting off the rate-the-app prompt, and dismissing the rating of another class. */
@RunWith(RobolectricTestRunner::class)
class ClassRatingJobTest {

    companion object {
        /**
         * Reads JobTests.server before the tests, so it exists before sign-in.
         */
        @BeforeClass @JvmStatic fun server() { JobTests.server }
    }

    @Test
    fun `a member rates a class, asks to rate the app later and dismisses another rating`() {
        val rating = ClassesSteps.openRating()
        // The ids are read before any rating, since visitId skips visits that already have one.
        val yoga = ClassesSteps.visitId("Morning Yoga")
        val spinning = ClassesSteps.visitId("Spinning")

        ClassesSteps.rate(rating, "Morning Yoga", 5)
        waitUntil { JobTests.server.rows("ClassRatings").any { it["classVisitId"] == yoga && it["rating"] == 5L } }
        // The time is taken before the tap, so the later appearance is compared against a moment
        // that comes first.
        val asked = Instant.now()
        ClassesSteps.rateAppDialog().tap(R.id.rate_app_dialog_rate_later_button)
        // An appearance more than 29 days after the tap shows the prompt was pushed back by about
        // a month.
        waitUntil { DI.providePerfectGymDb().loadRateAppDialogSettings().blockingGet().nextDialogAppearance.isAfter(asked.plus(Duration.ofDays(29))) }
        // Staying before YEAR_3000 shows "later" postponed the prompt rather than turning it off
        // for good.
        assertTrue(DI.providePerfectGymDb().loadRateAppDialogSettings().blockingGet().nextDialogAppearance.isBefore(YEAR_3000))

        tap(ClassesSteps.ratingItem(rating, "Spinning").findViewById(R.id.class_rate_dismiss))
        waitUntil { JobTests.server.rows("ClassRatings").any { it["classVisitId"] == spinning } }
        // A dismissal is stored as a rating row whose rating is null.
        assertEquals(null, JobTests.server.rows("ClassRatings").single { it["classVisitId"] == spinning }["rating"])
    }
}
