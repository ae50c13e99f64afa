/*
 * Drives the class schedule through a search for Zumba and a Sign up on the first matching row. It
 * then checks the booking the server stored for class 142. The test waits for a booking that is
 * not cancelled, then requires it to be a standby booking in position 1. It finally closes the
 * outcome dialog.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.JobTests
import com.talsatro.perfectgym.JobTests.waitFor
import com.talsatro.perfectgym.JobTests.waitUntil
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.classes.ClassesSteps.dialog
import com.talsatro.perfectgym.classes.ClassesSteps.rows
import com.talsatro.perfectgym.classes.ClassesSteps.summary
import com.talsatro.perfectgym.classes.ClassesSteps.tap
import com.talsatro.perfectgym.classes.ClassesSteps.text
import com.talsatro.perfectgym.profile.settings.reminders.ClassReminderSettingsActivity
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Booking a full class: the member joins its standby list. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class ClassBookingJobTest {

    companion object {
        /**
         * Reads JobTests.server before the tests, so it exists before sign-in.
         */
        @BeforeClass @JvmStatic fun server() { JobTests.server }
    }

    @Test
    fun `a member books a full class and lands on its standby list`() {
        var classes = ClassesSteps.openSchedule()
        ClassesSteps.search(classes, "Zumba")
        // The search has taken effect only when every laid-out row is Zumba; an empty list would
        // pass `all`, hence the isNotEmpty check.
        waitUntil { rows(classes).isNotEmpty() && rows(classes).all { it.text(R.id.classes_name_view) == "Zumba" } }
        // The row is passed as a lambda so signUp re-reads the list each time it polls.
        ClassesSteps.signUp { rows(classes).firstOrNull() }

        dialog("Zumba").tap(R.id.confirm_button)
        // A cancelled booking of the same class would not end the wait; only a live one does.
        waitUntil { JobTests.server.rows("ClassBookings").any { it["classesId"] == 142L && it["isCanceled"] == false } }
        val booking = JobTests.server.rows("ClassBookings").single { it["classesId"] == 142L }
        assertEquals(true, booking["isStandby"])
        // Position 1 means the member is first in line on the standby list.
        assertEquals(1L, booking["standbyPosition"])
        summary("Zumba").tap(R.id.confirm_button)
    }
}
