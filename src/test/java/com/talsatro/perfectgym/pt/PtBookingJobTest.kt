/*
 * Drives the PT booking flow end to end, and also holds the rows helper that the other job tests
 * import. The test picks a club in the trainers filter, opens one trainer, books a 9:00 slot, then
 * finds the booking in the booked list and cancels it. At each step it checks the server's
 * PersonalTrainingBookings row for trainer 32. The local functions choose, nine and mine run again
 * on every wait, so they always read the current views rather than ones captured earlier.
 */
package com.talsatro.perfectgym.pt

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.talsatro.perfectgym.JobTests
import com.talsatro.perfectgym.JobTests.tap
import com.talsatro.perfectgym.JobTests.textOf
import com.talsatro.perfectgym.JobTests.waitFor
import com.talsatro.perfectgym.JobTests.waitUntil
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.classes.ClassesSteps
import com.talsatro.perfectgym.classes.ClassesSteps.tap
import com.talsatro.perfectgym.home.HomeSteps
import com.talsatro.perfectgym.home.HomeSteps.shows
import com.talsatro.perfectgym.home.HomeSteps.tapText
import com.talsatro.perfectgym.profile.ProfileSteps
import com.talsatro.perfectgym.profile.ProfileSteps.tapModule
import com.talsatro.perfectgym.pt.booked.BookedTrainingsActivity
import com.talsatro.perfectgym.pt.filter.PtTrainersFilterActivity
import com.talsatro.perfectgym.pt.trainer.TrainerActivity
import com.talsatro.perfectgym.pt.trainer.trainings.BookPersonalTrainingActivity
import com.talsatro.perfectgym.pt.trainers.PtTrainersActivity
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** PT jobs: browse trainers, choose the club, pick a trainer's free slot and book it; see the booked session and cancel it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class PtBookingJobTest {

    companion object {
        @BeforeClass @JvmStatic fun server() { JobTests.server }

        /** The rows of [list] that hold a view [id], in screen order. */
        fun rows(activity: Activity, list: Int, id: Int): List<View> {
            val recycler = activity.findViewById<RecyclerView>(list) ?: return emptyList()
            return (0 until recycler.childCount).map { recycler.getChildAt(it) }.filter { it.findViewById<View>(id) != null }
        }
    }

    /**
     * singleOrNull returns null both before the booking exists and if more than one row has that
     * trainer, so waits on it keep waiting; the id is compared as a Long.
     */
    private fun booking(trainer: Long) = JobTests.server.rows("PersonalTrainingBookings").singleOrNull { it["trainerId"] == trainer }

    @Test
    fun `a member books a PT session with a trainer at a chosen club, sees it booked and cancels it`() {
        val home = JobTests.signInToHome()
        home.tapModule("PERSONAL_TRAININGS")
        val booked = waitFor(BookedTrainingsActivity::class.java)
        booked.tap(R.id.book_training_button)

        // Trainers, at the club chosen for PT: Tomasz trains at North Park, Marta doesn't.
        val trainers = waitFor(PtTrainersActivity::class.java)
        // A local function, because the club may have to be chosen twice.
        fun choose() {
            trainers.tap(R.id.trainers_club_selector_background)
            val filter = waitFor(PtTrainersFilterActivity::class.java)
            waitUntil { filter.shows("Harbour Fitness North Park") }
            filter.tapText("Harbour Fitness North Park")
            ProfileSteps.backTo(filter, trainers)
        }
        // A lambda, so each check reads the screen again: the club name, one trainer shown and the
        // other one absent.
        val atNorthPark = { trainers.textOf(R.id.trainers_club_name) == "Harbour Fitness North Park" && trainers.shows("Tomasz Zielinski") && !trainers.shows("Marta Kowalska") }
        choose()
        // The home club comes back once, with the second account data after the start (README): the member chooses again.
        runCatching { waitUntil(20, atNorthPark) }.onFailure { choose(); waitUntil(condition = atNorthPark) }
        trainers.tapText("Tomasz Zielinski")

        // His free slots there; the member picks the first at nine (clear of the classes booked) and books the 60-minute training.
        val trainer = waitFor(TrainerActivity::class.java)
        // The first slot whose time text contains 9:00, read again on each call because the list
        // fills later.
        fun nine() = rows(trainer, R.id.personal_training_recycler_view, R.id.duration_view)
            .firstOrNull { it.findViewById<android.widget.TextView>(R.id.training_time_view).text.contains("9:00") }
        waitUntil { nine() != null }
        // Looked up again after the wait, so the view used is the one currently bound.
        val slot = nine()!!
        assertEquals("Harbour Fitness North Park", (slot.findViewById<android.widget.TextView>(R.id.club_name_view)).text.toString())
        JobTests.tap(slot)
        val book = waitFor(BookPersonalTrainingActivity::class.java)
        val name = "Personal training, 60 min"
        waitUntil { book.shows(name) }
        JobTests.tap(rows(book, R.id.trainings_recycler, R.id.book_training_button)
            .single { it.findViewById<android.widget.TextView>(R.id.training_name_view).text.toString() == name }
            .findViewById(R.id.book_training_button))
        ClassesSteps.dialog(name).tap(R.id.confirm_button)
        waitUntil { booking(32) != null }
        // The booking is stored under club 13, the same club whose name the slot showed.
        assertEquals(13L, booking(32)!!["clubId"])
        // A summary dialog follows the confirmation and must be closed before the screen is left.
        ClassesSteps.summary(name).tap(R.id.confirm_button)
        ProfileSteps.backTo(book, trainer)

        // The booked sessions list it, with the trainer and club; cancelling drops it.
        trainer.tapModule("PERSONAL_TRAININGS")
        val list = waitFor(BookedTrainingsActivity::class.java)
        // Only booked rows that have a cancel button and belong to this trainer.
        fun mine() = rows(list, R.id.booked_trainings_list, R.id.cancel_booking_button).filter { it.findViewById<android.widget.TextView>(R.id.trainer_name_view).text.toString() == "Tomasz Zielinski" }
        waitUntil { mine().size == 1 }
        assertEquals("Harbour Fitness North Park", mine().single().findViewById<android.widget.TextView>(R.id.club_name_view).text.toString())
        JobTests.tap(mine().single().findViewById(R.id.cancel_booking_button))
        ClassesSteps.dialog(name).tap(R.id.confirm_button)
        // Cancelling marks the row as cancelled instead of deleting it, so booking(32) still finds
        // it.
        waitUntil { booking(32)!!["isCanceled"] == true }
        ClassesSteps.summary(name).tap(R.id.confirm_button)
        waitUntil { mine().isEmpty() }
        // The other trainer's booking is still listed after the cancellation.
        assertEquals(true, list.shows("Marta Kowalska"))
    }
}
