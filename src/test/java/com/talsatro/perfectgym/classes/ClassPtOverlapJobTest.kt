/*
 * Books Pilates on a day when the seed member has a PT session at the same hour, which makes the
 * app show the overlap prompt. The test takes the prompt's cancel button and confirms the
 * cancellation dialog titled with the session's name. It waits until the server marks that session
 * cancelled. The session credit count must go from 4 to 5, showing the session was given back.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.JobTests
import com.talsatro.perfectgym.JobTests.waitUntil
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.classes.ClassesSteps.dialog
import com.talsatro.perfectgym.classes.ClassesSteps.rows
import com.talsatro.perfectgym.classes.ClassesSteps.rowsOn
import com.talsatro.perfectgym.classes.ClassesSteps.text
import com.talsatro.perfectgym.classes.ClassesSteps.summary
import com.talsatro.perfectgym.classes.ClassesSteps.tap
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.threeten.bp.LocalDate

/** Booking a class that overlaps a booked PT session: the overlap prompt offers to cancel the session, which the member does. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class ClassPtOverlapJobTest {

    companion object {
        /**
         * Reads JobTests.server before the tests, so it exists before sign-in.
         */
        @BeforeClass @JvmStatic fun server() { JobTests.server }
    }

    /**
     * Throws unless the server holds exactly one PT booking.
     */
    private fun session() = JobTests.server.rows("PersonalTrainingBookings").single()

    /**
     * The server stores quantity as a nested map, and currentQuantity is the number of sessions
     * left.
     */
    private fun sessionsLeft() = (JobTests.server.rows("AccountProducts").single()["quantity"] as Map<*, *>)["currentQuantity"]

    @Test
    fun `a member cancels the PT session that overlaps a class they book`() {
        // The seed member's PT session in two days at 10:00 overlaps Pilates at 10:00 that day.
        val day = LocalDate.now().plusDays(2)
        val classes = ClassesSteps.openSchedule()
        ClassesSteps.search(classes, "Pilates")
        // Besides the search applying, the wait needs rows under that day's header, because signUp
        // picks from those rows.
        waitUntil { rows(classes).isNotEmpty() && rows(classes).all { it.text(R.id.classes_name_view) == "Pilates" } && rowsOn(classes, day).isNotEmpty() }
        assertEquals(4L, sessionsLeft())
        // `singleOrNull` returns null while the day shows more or fewer than one Pilates row, so
        // signUp keeps waiting.
        ClassesSteps.signUp { rowsOn(classes, day).singleOrNull() }

        // The overlap prompt is found by its confirm button's label; its cancel button is the way
        // to cancel the PT session.
        ClassesSteps.dialogWith(R.id.confirm_button, classes.getString(R.string.android_dialog_pt_overlapping_pt_button_confirm)).tap(R.id.cancel_button)
        val name = session()["name"] as String
        dialog(name).tap(R.id.confirm_button)
        waitUntil { session()["isCanceled"] == true }
        // Cancelling the session gives back one credit, so 4 becomes 5.
        assertEquals(5L, sessionsLeft())
        summary(name).tap(R.id.confirm_button)
    }
}
