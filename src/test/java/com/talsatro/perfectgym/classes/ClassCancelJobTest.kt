/*
 * Books Aqua Fit tomorrow, then follows the reminder prompt and cancels the booking from the
 * class's details screen. Closing the booking outcome with Back brings up the reminder question.
 * Confirming it opens the reminder settings, and the test waits until the stored settings no
 * longer ask to show the prompt. ClassesSteps.back then returns to the schedule with a manual
 * lifecycle so it refreshes. From there, the cancel button on the first row leads to the details
 * screen, where the booking is cancelled and Sign up shows again.
 */
package com.talsatro.perfectgym.classes

import android.view.View
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.JobTests
import com.talsatro.perfectgym.JobTests.tap
import com.talsatro.perfectgym.JobTests.textOf
import com.talsatro.perfectgym.JobTests.view
import com.talsatro.perfectgym.JobTests.waitFor
import com.talsatro.perfectgym.JobTests.waitUntil
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.classes.ClassesSteps.dialog
import com.talsatro.perfectgym.classes.ClassesSteps.rows
import com.talsatro.perfectgym.classes.ClassesSteps.summary
import com.talsatro.perfectgym.classes.ClassesSteps.tap
import com.talsatro.perfectgym.classes.ClassesSteps.text
import com.talsatro.perfectgym.classes.details.ClassesDetailsActivity
import com.talsatro.perfectgym.profile.settings.reminders.ClassReminderSettingsActivity
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** After booking a class the reminder prompt leads to the reminder settings; the booking is then cancelled from the class's details. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class ClassCancelJobTest {

    companion object {
        /**
         * Reads JobTests.server before the tests, so it exists before sign-in.
         */
        @BeforeClass @JvmStatic fun server() { JobTests.server }

        /** Aqua Fit tomorrow (ClassSchedule entry 15, day 1). */
        const val AQUA_FIT = 152L
    }

    /**
     * Uses `single`, so it throws unless the server holds exactly one booking for Aqua Fit.
     */
    private fun booking() = JobTests.server.rows("ClassBookings").single { it["classesId"] == AQUA_FIT }

    @Test
    fun `a member books a class, follows the reminder prompt to its settings and cancels the booking from the details`() {
        var classes = ClassesSteps.openSchedule()
        ClassesSteps.search(classes, "Aqua Fit")
        waitUntil { rows(classes).isNotEmpty() && rows(classes).all { it.text(R.id.classes_name_view) == "Aqua Fit" } }
        ClassesSteps.signUp { rows(classes).firstOrNull() }
        dialog("Aqua Fit").tap(R.id.confirm_button)
        waitUntil { JobTests.server.rows("ClassBookings").any { it["classesId"] == AQUA_FIT } }
        // There are free places, so the booking is a regular one and not on the standby list.
        assertEquals(false, booking()["isStandby"])

        // The reminder prompt follows a booking outcome closed with Back.
        summary("Aqua Fit").let { Thread.sleep(350); it.onBackPressed() }
        // The reminder question's title comes from the string resource, so the match holds in any
        // locale.
        dialog(classes.getString(R.string.android_class_reminders_dialog_title)).tap(R.id.confirm_button)
        val settings = waitFor(ClassReminderSettingsActivity::class.java)
        // The stored flag going false is the sign that the reminder prompt will not show again.
        waitUntil { !DI.providePerfectGymDb().loadDbClassReminderSettings().blockingGet().showReminderDialog }
        // Without the manual pause and resume in back, the schedule would not refresh and could
        // keep showing stale rows.
        ClassesSteps.back(settings, classes)
        classes = waitFor(ClassesActivity::class.java)
        // The cancel button shows on the first row only once the refreshed schedule reflects the
        // booking.
        waitUntil { rows(classes).firstOrNull()?.findViewById<View>(R.id.cancel_booking_button)?.isShown == true }
        tap(rows(classes).first())
        val details = waitFor(ClassesDetailsActivity::class.java)
        // Both the class name and the cancel button must be on screen, so the tap below lands on a
        // loaded details screen.
        waitUntil { details.textOf(R.id.classes_details_box_class_name) == "Aqua Fit" && details.view(R.id.classes_details_box_cancel_booking_button).isShown }
        details.tap(R.id.classes_details_box_cancel_booking_button)
        dialog("Aqua Fit").tap(R.id.confirm_button)
        // The booking row stays on the server with isCanceled set, so booking() still finds
        // exactly one row.
        waitUntil { booking()["isCanceled"] == true }
        summary("Aqua Fit").tap(R.id.confirm_button)
        // The Sign up button coming back shows the details screen took in the cancellation.
        waitUntil { details.view(R.id.classes_details_box_sign_up_button).isShown }
    }
}
