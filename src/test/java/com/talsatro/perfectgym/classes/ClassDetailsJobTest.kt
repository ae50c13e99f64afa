/*
 * Opens the details of the Body Pump class the seed member has already booked. It checks the club
 * and the description, then toggles the class type's favourite on and off. Each toggle waits for
 * both the server row and the heart drawable to change. It then taps the stream link, which must
 * leave the app as a VIEW intent to the server's link/ path. Last, it opens the participants list
 * and waits for "Anna".
 */
package com.talsatro.perfectgym.classes

import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.talsatro.perfectgym.JobTests
import com.talsatro.perfectgym.JobTests.tap
import com.talsatro.perfectgym.JobTests.textOf
import com.talsatro.perfectgym.JobTests.waitFor
import com.talsatro.perfectgym.JobTests.waitUntil
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.classes.ClassesSteps.rows
import com.talsatro.perfectgym.classes.ClassesSteps.text
import com.talsatro.perfectgym.classes.ClassesSteps.texts
import com.talsatro.perfectgym.classes.details.ClassesDetailsActivity
import com.talsatro.perfectgym.classes.details.participants.ClassesParticipantsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A booked class's details: making its type a favourite and not, joining its live stream, and who attends it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class ClassDetailsJobTest {

    companion object {
        /**
         * Reads JobTests.server before the tests, so it exists before sign-in.
         */
        @BeforeClass @JvmStatic fun server() { JobTests.server }
    }

    /**
     * A removed favourite can stay on the server as a row with isDeleted true, so only a row that
     * is not deleted counts.
     */
    private fun favourite(typeId: Long) =
        JobTests.server.rows("FavouriteClassTypes").any { it["classTypeId"] == typeId && it["isDeleted"] == false }

    @Test
    fun `a member views a booked class, favourites its type and back, joins its stream and sees who attends`() {
        val classes = ClassesSteps.openSchedule()
        ClassesSteps.search(classes, "Body Pump")
        // The seed member booked the Body Pump class in two days.
        fun booked() = rows(classes).firstOrNull { it.findViewById<View>(R.id.cancel_booking_button).visibility == View.VISIBLE }
        // A row counts as booked when its cancel button is visible, so the wait also needs that
        // row laid out.
        waitUntil { rows(classes).isNotEmpty() && rows(classes).all { it.text(R.id.classes_name_view) == "Body Pump" } && booked() != null }
        // The `!!` cannot fail here, because the wait above ended only with booked() non-null.
        tap(booked()!!)

        val details = waitFor(ClassesDetailsActivity::class.java)
        waitUntil { details.textOf(R.id.classes_details_box_class_name) == "Body Pump" }
        assertEquals("Harbour Fitness North Park", details.textOf(R.id.classes_details_box_club_name))
        assertTrue(texts(details.window.decorView).contains("Barbell workout for the whole body."))

        // Class type 4 starts out as no favourite, so the first tap adds it.
        assertTrue(!favourite(4))
        // The heart shows full once the app has the favourite back from the server.
        fun heart() = shadowOf(details.findViewById<ImageView>(R.id.classes_details_box_is_favourite).drawable).createdFromResId
        details.tap(R.id.classes_details_box_is_favourite)
        // Waiting for both the server row and the drawable checks that the screen followed the
        // server.
        waitUntil { favourite(4) && heart() == R.drawable.ic_heart_full }
        details.tap(R.id.classes_details_box_is_favourite)
        waitUntil { !favourite(4) && heart() == R.drawable.ic_heart_empty }

        details.tap(R.id.join_streaming_lay)
        // The app hands the stream to another app, so JobTests.waitFor cannot see it;
        // waitForOutsideIntent polls the started intents instead.
        val opened = ClassesSteps.waitForOutsideIntent()
        assertEquals(Intent.ACTION_VIEW, opened.action)
        // The link must point at the test server's link/ path.
        assertTrue(opened.dataString!!.startsWith(JobTests.server.url + "link/"))

        details.tap(R.id.classes_details_participants_info)
        val participants = waitFor(ClassesParticipantsActivity::class.java)
        // Texts are read from the whole window, so "Anna" is found wherever the list places it.
        waitUntil { texts(participants.window.decorView).contains("Anna") }
    }
}
